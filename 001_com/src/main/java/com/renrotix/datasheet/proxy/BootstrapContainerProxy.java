/*
 * Holds a tree of Bootstrap rows for a datasheet, plus optional layout-based and type-based CSS/JS
 * customizations. A container is built from server rows by transformFromBootstrapRows. The rows
 * hold columns, and columns can hold further rows. Methods that collect entry ids, remap entry
 * ids, or read and change tour steps walk that tree through BootstrapRowProxy. setLayoutBasedCode
 * and setTypeBasedCode drop a customization when both its CSS and JS are empty. setCode only
 * creates a customization when it receives non-empty code.
 */
package com.renrotix.datasheet.proxy;

import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.type.RenrotixType;
import com.renrotix.view.datasheet.bootstrap.BootstrapRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BootstrapContainerProxy
{
	private String htmlId;
	/**
	 * Null means there is no layout-based customization; the code setters create and drop this
	 * object.
	 */
	private LayoutBasedBootstrapCodeProxy layoutBasedCustomization;
	/**
	 * Null means there is no type-based customization; it is managed the same way as the layout
	 * one.
	 */
	private TypeBasedBootstrapCodeProxy typeBasedCustomization;

	/**
	 * Top-level rows only; deeper rows sit inside BootstrapColumnProxy.getRows().
	 */
	private List<BootstrapRowProxy> rows = new ArrayList<BootstrapRowProxy>();

	/**
	 * An existing customization object counts as content even when both its CSS and JS are empty
	 * strings.
	 */
	public boolean isEmpty()
	{
		return ((htmlId == null || htmlId.isEmpty()) && layoutBasedCustomization == null && typeBasedCustomization == null && rows.isEmpty());
	}

	/**
	 * Converts the rows one by one in input order; the html id and both customizations stay null.
	 */
	public static BootstrapContainerProxy transformFromBootstrapRows(List<BootstrapRow> rows)
	{
		BootstrapContainerProxy containerProxy = new BootstrapContainerProxy();

		for (BootstrapRow row : rows)
		{
			containerProxy.rows.add(BootstrapRowProxy.transformFromServer(row));
		}

		return containerProxy;
	}

	/**
	 * Returns the layout id only when the layout customization has a non-null, positive context
	 * id; for example, context id 0 yields null.
	 */
	public Long getLayoutId()
	{
		if (this.layoutBasedCustomization != null && this.layoutBasedCustomization.getContextId() != null
				&& this.layoutBasedCustomization.getContextId() > 0)
		{
			return this.layoutBasedCustomization.getLayoutId();
		}

		return null;
	}

	/**
	 * Uses the same non-null, positive guard as getLayoutId, but returns the context id itself.
	 */
	public Long getTypeId()
	{
		if (this.typeBasedCustomization != null && this.typeBasedCustomization.getContextId() != null && this.typeBasedCustomization.getContextId() > 0)
		{
			return this.typeBasedCustomization.getContextId();
		}

		return null;
	}

	public boolean hasLayoutBasedCustomization()
	{
		return this.layoutBasedCustomization != null;
	}

	public boolean hasTypeBasedCustomization()
	{
		return this.typeBasedCustomization != null;
	}

	public String getLayoutBasedCSS()
	{
		return (this.layoutBasedCustomization == null) ? null : this.layoutBasedCustomization.getCssDefinitions();
	}

	/**
	 * If css or js is non-empty, the customization is created on first use from layout.getId(),
	 * and then both strings are written with null stored as "". For example, css "a{}" with js
	 * null stores "a{}" and "". If both are empty or null, the customization is dropped. layout is
	 * only read when a customization has to be created.
	 */
	public void setLayoutBasedCode(DatasheetLayout layout, String css, String js)
	{
		if ((css != null && !css.isEmpty()) || (js != null && !js.isEmpty()))
		{
			if (this.layoutBasedCustomization == null)
			{
				this.layoutBasedCustomization = new LayoutBasedBootstrapCodeProxy(layout.getId());
			}

			setCssDefinition(this.layoutBasedCustomization, css);

			setJsCode(this.layoutBasedCustomization, js);
		}
		else if (this.layoutBasedCustomization != null)
		{
			this.layoutBasedCustomization = null;
		}
	}

	public String getLayoutBasedJS()
	{
		return (this.layoutBasedCustomization == null) ? null : this.layoutBasedCustomization.getJsCode();
	}

	public String getTypeBasedCSS()
	{
		return (this.typeBasedCustomization == null) ? null : this.typeBasedCustomization.getCssDefinitions();
	}

	/**
	 * Mirrors setLayoutBasedCode for the type customization; type.getId() is read only when the
	 * customization is created.
	 */
	public void setTypeBasedCode(RenrotixType type, String css, String js)
	{
		if ((css != null && !css.isEmpty()) || (js != null && !js.isEmpty()))
		{
			if (this.typeBasedCustomization == null)
			{
				this.typeBasedCustomization = new TypeBasedBootstrapCodeProxy(type.getId());
			}

			setCssDefinition(this.typeBasedCustomization, css);

			setJsCode(this.typeBasedCustomization, js);
		}
		else if (this.typeBasedCustomization != null)
		{
			this.typeBasedCustomization = null;
		}
	}

	/**
	 * codeName must not be null. It is lower-cased and then matched by prefix ("layout" or "type")
	 * and suffix ("css" or "js"), so "LayoutCSS" becomes "layoutcss". With an existing
	 * customization, only the named part is overwritten; empty code stores "" but keeps the
	 * object. Without one, a customization is created only for non-empty code, with the other part
	 * set to "". Names that match no prefix or suffix change nothing.
	 */
	public void setCode(RenrotixType type, DatasheetLayout layout, String codeName, String code)
	{
		codeName = codeName.toLowerCase();

		if (codeName.startsWith("layout"))
		{
			if (this.layoutBasedCustomization != null)
			{
				if (codeName.endsWith("css"))
				{
					setCssDefinition(this.layoutBasedCustomization, code);
				}
				else if (codeName.endsWith("js"))
				{
					setJsCode(this.layoutBasedCustomization, code);
				}
			}
			else if (code != null && !code.isEmpty())
			{
				if (codeName.endsWith("css"))
				{
					this.layoutBasedCustomization = new LayoutBasedBootstrapCodeProxy(layout.getId(), code, "");
				}
				else if (codeName.endsWith("js"))
				{
					this.layoutBasedCustomization = new LayoutBasedBootstrapCodeProxy(layout.getId(), "", code);
				}
			}
		}
		else if (codeName.startsWith("type"))
		{
			if (this.typeBasedCustomization != null)
			{
				if (codeName.endsWith("css"))
				{
					setCssDefinition(this.typeBasedCustomization, code);
				}
				else if (codeName.endsWith("js"))
				{
					setJsCode(this.typeBasedCustomization, code);
				}
			}
			else if (code != null && !code.isEmpty())
			{
				if (codeName.endsWith("css"))
				{
					this.typeBasedCustomization = new TypeBasedBootstrapCodeProxy(type.getId(), code, "");
				}
				else if (codeName.endsWith("js"))
				{
					this.typeBasedCustomization = new TypeBasedBootstrapCodeProxy(type.getId(), "", code);
				}
			}
		}
	}

	public String getTypeBasedJS()
	{
		return (this.typeBasedCustomization == null) ? null : this.typeBasedCustomization.getJsCode();
	}

	/**
	 * Stores "" in place of null or empty input, so code written through this helper is never
	 * null.
	 */
	private <T extends CustomBootstrapCodeProxy> void setJsCode(T codeProxy, String js)
	{
		if (js != null && !js.isEmpty())
		{
			codeProxy.setJsCode(js);
		}
		else
		{
			codeProxy.setJsCode("");
		}
	}

	/**
	 * Same null-to-"" rule as setJsCode, applied to the CSS definitions.
	 */
	private <T extends CustomBootstrapCodeProxy> void setCssDefinition(T codeProxy, String css)
	{
		if (css != null && !css.isEmpty())
		{
			codeProxy.setCssDefinitions(css);
		}
		else
		{
			codeProxy.setCssDefinitions("");
		}
	}

	/**
	 * Walks every row recursively; the set removes entry ids that appear in more than one column.
	 */
	public Set<Long> getAllEntryIds()
	{
		Set<Long> entryIds = new HashSet<Long>();

		for (BootstrapRowProxy row : this.rows)
		{
			collectEntryIds(row, entryIds);
		}

		return entryIds;
	}

	/**
	 * Depth-first: each column's entry id is added, then its nested rows are visited. Null entry
	 * ids and null child-row lists are skipped.
	 */
	private void collectEntryIds(BootstrapRowProxy row, Set<Long> entryIds)
	{
		for (BootstrapColumnProxy col : row.getColumns())
		{
			if (col.getEntryId() != null)
			{
				entryIds.add(col.getEntryId());
			}

			if (col.getRows() != null)
			{
				for (BootstrapRowProxy childRow : col.getRows())
				{
					collectEntryIds(childRow, entryIds);
				}
			}
		}
	}

	/**
	 * Each row passes the old-id-to-new-entry map down to its columns.
	 */
	public void changeEntryIds(Map<Long, DatasheetEntry> oldIdToNewEntry)
	{
		for (BootstrapRowProxy row : this.rows)
		{
			row.changeEntryIds(oldIdToNewEntry);
		}
	}

	public String getHtmlId()
	{
		return htmlId;
	}

	public void setHtmlId(String htmlId)
	{
		this.htmlId = htmlId;
	}

	public LayoutBasedBootstrapCodeProxy getLayoutBasedCustomization()
	{
		return layoutBasedCustomization;
	}

	public void setLayoutBasedCustomization(LayoutBasedBootstrapCodeProxy layoutBasedCustomization)
	{
		this.layoutBasedCustomization = layoutBasedCustomization;
	}

	public TypeBasedBootstrapCodeProxy getTypeBasedCustomization()
	{
		return typeBasedCustomization;
	}

	public void setTypeBasedCustomization(TypeBasedBootstrapCodeProxy typeBasedCustomization)
	{
		this.typeBasedCustomization = typeBasedCustomization;
	}

	public List<BootstrapRowProxy> getRows()
	{
		return rows;
	}

	public void setRows(List<BootstrapRowProxy> rows)
	{
		this.rows = rows;
	}

	/**
	 * Gathers steps from all rows and sorts them ascending by their "idx" value, read as a Long.
	 * For example, steps with idx 4 and 2 come out as 2 then 4. Every step map needs a non-null
	 * Long under "idx", otherwise the cast or the comparison throws.
	 */
	public List<Map<String, Object>> getTourSteps()
	{
		List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();

		for (BootstrapRowProxy row : rows)
		{
			steps.addAll(row.getTourSteps());
		}

		Collections.sort(steps, (a, b) -> {
			Long stepA = (Long) a.get("idx");
			Long stepB = (Long) b.get("idx");

			return Long.compare(stepA, stepB);
		});

		return steps;
	}

	/**
	 * Clears the tour step on every row and, through the columns, on nested rows.
	 */
	public void deleteTourSteps()
	{
		for (BootstrapRowProxy row : rows)
		{
			row.deleteTourSteps();
		}
	}

	/**
	 * The map is keyed by html id; each row looks itself up and recurses into its columns.
	 */
	public void updateTourSteps(Map<String, Map<String, String>> htmlIdToStep)
	{
		for (BootstrapRowProxy row : rows)
		{
			row.updateTourSteps(htmlIdToStep);
		}
	}

	public List<String> getHtmlIds()
	{
		// The set removes duplicate ids, so the returned list follows HashSet iteration order, not
		// tree order.
		Set<String> htmlIds = new HashSet<String>();

		for (BootstrapRowProxy row : rows)
		{
			htmlIds.addAll(row.getHtmlIds());
		}

		return new ArrayList<String>(htmlIds);
	}
}
