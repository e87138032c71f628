package com.renrotix.datasheet.proxy;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.view.datasheet.bootstrap.BootstrapColumn;
import com.renrotix.view.datasheet.bootstrap.BootstrapRow;
import com.renrotix.view.datasheet.bootstrap.BootstrapTourStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One column of a layout row: html id, CSS class, the entry it shows (if any), nested rows and an
 * optional tour step.
 */
public class BootstrapColumnProxy
{
	private String htmlId;
	private String cssClass;
	private Long entryId;
	private List<BootstrapRowProxy> rows = new ArrayList<BootstrapRowProxy>();
	private BootstrapTourStepProxy tourStep;

	/**
	 * The entry's layout entry and value are looked up by entry id; either may be missing.
	 */
	public BootstrapColumn transformToServer(Map<Long, DatasheetLayoutEntry> layoutPerEntryId, Map<Long, DatasheetEntryValue> valuePerEntryId)
	{
		List<BootstrapRow> rowList = new ArrayList<BootstrapRow>(this.rows.size());

		for (BootstrapRowProxy row : this.rows)
		{
			rowList.add(row.transformToServer(layoutPerEntryId, valuePerEntryId));
		}

		BootstrapTourStep step = (tourStep == null) ? null : tourStep.transformToServer();
		DatasheetLayoutEntry layoutEntry = (entryId == null) ? null : layoutPerEntryId.get(entryId);
		DatasheetEntryValue value = (entryId == null) ? null : valuePerEntryId.get(entryId);

		return new BootstrapColumn(this.htmlId, this.cssClass, layoutEntry, value, rowList, step);
	}

	public static BootstrapColumnProxy transformFromServer(BootstrapColumn column)
	{
		BootstrapColumnProxy columnProxy = new BootstrapColumnProxy();
		// Empty id and CSS class from the server become null here, as for rows.
		columnProxy.htmlId = column.getId().isEmpty() ? null : column.getId();
		columnProxy.cssClass = column.getCssClass().isEmpty() ? null : column.getCssClass();

		if (column.getLayoutEntry() != null && column.getLayoutEntry().getEntry() != null)
		{
			columnProxy.entryId = column.getLayoutEntry().getEntry().getId();
		}

		for (BootstrapRow row : column.getRows())
		{
			columnProxy.rows.add(BootstrapRowProxy.transformFromServer(row));
		}

		columnProxy.tourStep = BootstrapTourStepProxy.transformFromServer(column.getTourStep());

		return columnProxy;
	}

	public String getHtmlId()
	{
		return htmlId;
	}

	public String getCssClass()
	{
		return cssClass;
	}

	public Long getEntryId()
	{
		return entryId;
	}

	public List<BootstrapRowProxy> getRows()
	{
		return rows;
	}

	/**
	 * This column's step first, then the steps of its nested rows; same map layout as in
	 * BootstrapRowProxy.
	 */
	public List<Map<String, Object>> getTourSteps()
	{
		List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();

		if (this.tourStep != null)
		{
			Map<String, String> popover = new HashMap<String, String>();
			popover.put("title", this.tourStep.getTitle());
			popover.put("description", this.tourStep.getDesc());
			popover.put("position", this.tourStep.getPos());

			Map<String, Object> step = new HashMap<String, Object>();
			step.put("idx", (long) this.tourStep.getIdx());
			step.put("element", "#" + this.getHtmlId());
			step.put("popover", popover);

			steps.add(step);
		}

		for (BootstrapRowProxy row : this.rows)
		{
			steps.addAll(row.getTourSteps());
		}

		return steps;
	}

	public void deleteTourSteps()
	{
		this.tourStep = null;

		for (BootstrapRowProxy row : this.rows)
		{
			row.deleteTourSteps();
		}
	}

	/**
	 * Same rules as BootstrapRowProxy.updateTourSteps: a listed html id gets or updates its step, an
	 * unlisted one loses it.
	 */
	public void updateTourSteps(Map<String, Map<String, String>> htmlIdToStep)
	{
		Map<String, String> step = htmlIdToStep.get(this.htmlId);

		if (step != null)
		{
			if (this.tourStep == null)
			{
				this.tourStep = new BootstrapTourStepProxy();
			}
			this.htmlId = step.get("html-id");
			this.tourStep.update(step);
		}
		else
		{
			this.tourStep = null;
		}

		for (BootstrapRowProxy row : this.rows)
		{
			row.updateTourSteps(htmlIdToStep);
		}
	}

	public List<String> getHtmlIds()
	{
		List<String> htmlIds = new ArrayList<String>();

		if (this.htmlId != null && !this.htmlId.isEmpty())
		{
			htmlIds.add(this.htmlId);
		}

		for (BootstrapRowProxy row : this.rows)
		{
			htmlIds.addAll(row.getHtmlIds());
		}

		return htmlIds;
	}

	/**
	 * Points the column at the new entry that replaces its entry; ids missing from the map stay.
	 */
	public void changeEntryIds(Map<Long, DatasheetEntry> oldIdToNewEntry)
	{
		if (this.entryId != null && oldIdToNewEntry.containsKey(this.entryId))
		{
			this.entryId = oldIdToNewEntry.get(this.entryId).getId();
		}

		for (BootstrapRowProxy row : this.rows)
		{
			row.changeEntryIds(oldIdToNewEntry);
		}
	}
}
