package com.renrotix.datasheet.proxy;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.model.ETargetLabel;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.proxy.ElementLinkProxy;
import com.renrotix.model.proxy.Locator;

import grails.util.Holders;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Proxy class for exchanging one value of a datasheet entry with clients. The evaluated value is
 * held in its client form (see {@link #transformForClient(Object, Map)}).
 */
public class DatasheetValueProxy {

	/**
	 * Format option naming the ETargetLabel used for the names of linked elements.
	 */
	public static final String TARGET_LABEL_OPTION = "targetLabel";

	private DatasheetEntryProxy definition;
	private String formula;
	private Object evaluatedValue;
	private EntryValueState state;
	private Date timestamp;
	private Long authorId;
	private Long layoutId;

	public DatasheetValueProxy(DatasheetEntryProxy definition, String formula, Object evaluatedValue, EntryValueState state,
			Date timestamp, Long authorId, Long layoutId) {
		this.definition = definition;
		this.formula = formula;
		this.evaluatedValue = evaluatedValue;
		this.state = state;
		this.timestamp = timestamp;
		this.authorId = authorId;
		this.layoutId = layoutId;
	}

	/**
	 * The value must have its entry set; the evaluated value is converted for the client.
	 */
	public static DatasheetValueProxy createFrom(DatasheetEntryValue value) {
		return new DatasheetValueProxy(new DatasheetEntryProxy(value.getEntry()), value.getFormula(),
				transformForClient(value.getEvaluatedValue(), value.getEntry().getFormatOptions()), value.getState(),
				value.getTimestamp(), value.getAuthorId(), value.getLayoutId());
	}

	/**
	 * Converts a server value into the form the client works with: a list of locators becomes a list
	 * of ElementLinkProxy carrying the element names (named by the ETargetLabel in the format option
	 * "targetLabel", by default the element's own name), an amount becomes a RenrotixAmountProxy.
	 * Links that already carry a name and all other values are returned unchanged.
	 */
	public static Object transformForClient(Object evaluatedValue, Map<String, Object> formatOptions) {
		if (evaluatedValue instanceof RenrotixAmount) {
			return new RenrotixAmountProxy((RenrotixAmount) evaluatedValue);
		}
		if (!(evaluatedValue instanceof List) || ((List<?>) evaluatedValue).isEmpty()
				|| !(((List<?>) evaluatedValue).get(0) instanceof Locator)) {
			return evaluatedValue;
		}
		ETargetLabel targetLabel = ETargetLabel.LABEL_ELEMENT;
		if (formatOptions != null && formatOptions.get(TARGET_LABEL_OPTION) != null) {
			targetLabel = ETargetLabel.getTargetLabelFor(formatOptions.get(TARGET_LABEL_OPTION).toString());
		}
		NameCache nameCache = null;
		List<ElementLinkProxy> links = new ArrayList<ElementLinkProxy>();
		for (Object item : (List<?>) evaluatedValue) {
			if (item instanceof ElementLinkProxy) {
				links.add((ElementLinkProxy) item);
			} else {
				if (nameCache == null) {
					nameCache = Holders.getGrailsApplication().getMainContext().getBean("nameCache", NameCache.class);
				}
				Locator locator = (Locator) item;
				links.add(ElementLinkProxy.create(locator, targetLabel.getElementName(locator, nameCache)));
			}
		}
		return links;
	}

	public DatasheetEntryProxy getDefinition() {
		return definition;
	}

	public String getFormula() {
		return formula;
	}

	public Object getEvaluatedValue() {
		return evaluatedValue;
	}

	public EntryValueState getState() {
		return state;
	}

	public void setState(EntryValueState state) {
		this.state = state;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public Long getAuthorId() {
		return authorId;
	}

	public Long getLayoutId() {
		return layoutId;
	}
}
