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

/**
 * Proxy class for exchanging one value of a datasheet entry with clients. The evaluated value is
 * held in its client form (see {@link #transformForClient(Object, ETargetLabel)}).
 */
public class DatasheetValueProxy {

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
				transformForClient(value.getEvaluatedValue(), value.getEntry().getTargetLabel()), value.getState(),
				value.getTimestamp(), value.getAuthorId(), value.getLayoutId());
	}

	/**
	 * Converts a server value into the form the client works with: a list of locators becomes a list
	 * of ElementLinkProxy carrying the element names (named by the entry's target label), an amount
	 * becomes a RenrotixAmountProxy.
	 * Links that already carry a name and all other values are returned unchanged.
	 */
	public static Object transformForClient(Object evaluatedValue, ETargetLabel targetLabel) {
		if (evaluatedValue instanceof RenrotixAmount) {
			return new RenrotixAmountProxy((RenrotixAmount) evaluatedValue);
		}
		if (!(evaluatedValue instanceof List) || ((List<?>) evaluatedValue).isEmpty()
				|| !(((List<?>) evaluatedValue).get(0) instanceof Locator)) {
			return evaluatedValue;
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
