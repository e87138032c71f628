/*
 * Represents one Bootstrap row: an html id, a CSS class, columns, and an optional tour step. The
 * row converts to and from the server BootstrapRow by recursing through BootstrapColumnProxy.
 * Tour-step, html-id and entry-id operations also recurse, from a row to its columns and from them
 * to nested rows. The tour step can be read and written as JSON, or turned into the step maps that
 * the container sorts.
 */
package com.renrotix.datasheet.proxy;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.view.datasheet.bootstrap.BootstrapColumn;
import com.renrotix.view.datasheet.bootstrap.BootstrapRow;
import com.renrotix.view.datasheet.bootstrap.BootstrapTourStep;

import groovy.json.JsonOutput;
import groovy.json.JsonSlurper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BootstrapRowProxy
{
	private String htmlId;
	private List<BootstrapColumnProxy> columns = new ArrayList<BootstrapColumnProxy>();
	private String cssClass;
	private BootstrapTourStepProxy tourStep;

	/**
	 * Converts the columns in order, passing both lookup maps down unchanged; a null tour step
	 * stays null.
	 */
	public BootstrapRow transformToServer(Map<Long, DatasheetLayoutEntry> layoutPerEntryId, Map<Long, DatasheetEntryValue> valuePerEntryId)
	{
		List<BootstrapColumn> columnList = new ArrayList<BootstrapColumn>(this.columns.size());

		for (BootstrapColumnProxy column : this.columns)
		{
			columnList.add(column.transformToServer(layoutPerEntryId, valuePerEntryId));
		}

		BootstrapTourStep step = (tourStep == null) ? null : tourStep.transformToServer();

		return new BootstrapRow(this.htmlId, this.cssClass, columnList, step);
	}

	/**
	 * row.getId() and row.getCssClass() must not be null; an empty id or CSS class is stored as
	 * null.
	 */
	public static BootstrapRowProxy transformFromServer(BootstrapRow row)
	{
		BootstrapRowProxy rowProxy = new BootstrapRowProxy();
		rowProxy.htmlId = row.getId().isEmpty() ? null : row.getId();
		rowProxy.cssClass = row.getCssClass().isEmpty() ? null : row.getCssClass();

		for (BootstrapColumn column : row.getColumns())
		{
			rowProxy.columns.add(BootstrapColumnProxy.transformFromServer(column));
		}

		rowProxy.tourStep = BootstrapTourStepProxy.transformFromServer(row.getTourStep());

		return rowProxy;
	}

	public String getHtmlId()
	{
		return htmlId;
	}

	public void setHtmlId(String htmlId)
	{
		this.htmlId = htmlId;
	}

	public List<BootstrapColumnProxy> getColumns()
	{
		return columns;
	}

	public void setColumns(List<BootstrapColumnProxy> columns)
	{
		this.columns = columns;
	}

	public String getCssClass()
	{
		return cssClass;
	}

	public void setCssClass(String cssClass)
	{
		this.cssClass = cssClass;
	}

	/**
	 * Serializes the tour step with Groovy's JsonOutput; a row without a step yields "".
	 */
	public String getTourStepAsJson()
	{
		if (this.tourStep != null)
		{
			return JsonOutput.toJson(this.tourStep);
		}

		return "";
	}

	/**
	 * Non-empty input must be a JSON object with "idx", "title", "desc" and "pos" keys. idx is
	 * parsed from its string form, so 3 or "3" both give 3. A missing key throws
	 * NullPointerException. Null or "" removes the step.
	 */
	public void setTourStepFromJson(String json)
	{
		if (json != null && !json.isEmpty())
		{
			Map<String, Object> parsed = (Map<String, Object>) new JsonSlurper().parseText(json);
			this.tourStep = new BootstrapTourStepProxy();
			this.tourStep.setIdx(Integer.parseInt(parsed.get("idx").toString()));
			this.tourStep.setTitle(parsed.get("title").toString());
			this.tourStep.setDesc(parsed.get("desc").toString());
			this.tourStep.setPos(parsed.get("pos").toString());
		}
		else
		{
			this.tourStep = null;
		}
	}

	/**
	 * The row's own step comes first. Its idx is widened to long because the container's sort
	 * casts "idx" to Long, its element is "#" plus the html id, and its popover holds title,
	 * description and position. The column steps are appended after it.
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

		for (BootstrapColumnProxy column : this.columns)
		{
			steps.addAll(column.getTourSteps());
		}

		return steps;
	}

	public void deleteTourSteps()
	{
		this.tourStep = null;

		for (BootstrapColumnProxy column : this.columns)
		{
			column.deleteTourSteps();
		}
	}

	/**
	 * Looks up the row's current html id. On a match, a step is created if missing, the html id is
	 * replaced by the entry's "html-id", and the step's fields are updated. Without a match, any
	 * existing step is removed. The columns are recursed with the same map in both cases.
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

			// The lookup above already used the old id, so after this line the row may no longer
			// match its key in the map.
			this.htmlId = step.get("html-id");

			this.tourStep.update(step);
		}
		else if (this.tourStep != null)
		{
			this.tourStep = null;
		}

		for (BootstrapColumnProxy column : this.columns)
		{
			column.updateTourSteps(htmlIdToStep);
		}
	}

	/**
	 * Adds the row's own id only when it is non-empty, then the column ids; duplicates are kept
	 * here and removed by the container.
	 */
	public List<String> getHtmlIds()
	{
		List<String> htmlIds = new ArrayList<String>();

		String htmlId = this.getHtmlId();

		if (htmlId != null && !htmlId.isEmpty())
		{
			htmlIds.add(this.getHtmlId());
		}

		for (BootstrapColumnProxy column : this.columns)
		{
			htmlIds.addAll(column.getHtmlIds());
		}

		return htmlIds;
	}

	/**
	 * Entry ids live on columns, so the row only forwards the map.
	 */
	public void changeEntryIds(Map<Long, DatasheetEntry> oldIdToNewEntry)
	{
		for (BootstrapColumnProxy column : this.columns)
		{
			column.changeEntryIds(oldIdToNewEntry);
		}
	}
}
