/*
 * Represents one row of the table view. It holds a link to the target element, the element's state
 * value, a layout name, a datasheet type id, the access right as a short name and the row's
 * values. getCurrentValueOf finds a value by matching its definition's server id against an
 * entry's server id.
 */
package com.renrotix.datasheet.proxy;

import com.renrotix.model.ERight;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.ElementLinkProxy;
import com.renrotix.model.proxy.Locator;

import java.util.List;
import java.util.Objects;

/**
 * Serves lines to display in the table view.
 *
 */
public class TableViewDatasheetProxy {

	private ElementLinkProxy target;
	/**
	 * -1 and "" remain when the two-argument constructor is used; only the element-based
	 * constructor fills state, layout, type id and right.
	 */
	private int targetState=-1;
	private String targetLayout="";
	private long datasheetTypeId;
	private String right;
	
	private List<DatasheetValueProxy> values;
	
	public TableViewDatasheetProxy(ElementLinkProxy target, List<DatasheetValueProxy> values) {
		this.target=target;
		this.values=values;
	}
	
	/**
	 * datasheetTypeId is unboxed into a long, so a null value throws NullPointerException, as does
	 * a null right or element.
	 */
	public TableViewDatasheetProxy(RenrotixElement element, Locator locator, Long datasheetTypeId, String layoutName, ERight right, List<DatasheetValueProxy> values) {
		this(ElementLinkProxy.create(locator, element.getName()), values);
		this.targetState=element.getState().getValue();
		this.targetLayout=layoutName;
		this.datasheetTypeId=datasheetTypeId;
		this.right=right.getShortName();
	}
	
	/**
	 * Quick access to an entry value.
	 * @param entry Entry for which the current value should be retrieved.
	 * @return The current value of the entry for this datasheet, or null if there is none
	 */
	public DatasheetValueProxy getCurrentValueOf(DatasheetEntryProxy entry) {
		// Scans in list order and returns the first match. For entry server id 42, it returns the
		// first value whose definition id is 42. Objects.equals also lets two null ids match, and
		// the values list must be non-null.
		for (DatasheetValueProxy value : values) {
			if (Objects.equals(value.getDefinition().getServerId(), entry.getServerId())) {
				return value;
			}
		}
		return null;
	}
	
	public ElementLinkProxy getTarget() {
		return target;
	}

	public void setTarget(ElementLinkProxy target) {
		this.target = target;
	}

	public int getTargetState() {
		return targetState;
	}

	public void setTargetState(int targetState) {
		this.targetState = targetState;
	}

	public String getTargetLayout() {
		return targetLayout;
	}

	public void setTargetLayout(String targetLayout) {
		this.targetLayout = targetLayout;
	}

	public long getDatasheetTypeId() {
		return datasheetTypeId;
	}

	public void setDatasheetTypeId(long datasheetTypeId) {
		this.datasheetTypeId = datasheetTypeId;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public List<DatasheetValueProxy> getValues() {
		return values;
	}

	public void setValues(List<DatasheetValueProxy> values) {
		this.values = values;
	}
	
}
