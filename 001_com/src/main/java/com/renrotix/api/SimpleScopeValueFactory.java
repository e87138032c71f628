package com.renrotix.api;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.locale.I18n;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.TableViewUtils;

/**
 * Generates simple values from an entry value for a simple value object.
 */
public class SimpleScopeValueFactory {

	/**
	 * Returns the scope value for the layout information.
	 * @param element current element
	 * @return layout value
	 */
	public Object getLayoutValue(RenrotixElement element) {
		// Every element must have a layout, otherwise this throws a NullPointerException.
		return element.getLayout().getName();
	}

	/**
	 * Returns the scope value for the element information.
	 * @param element current element
	 * @param targetLabelType target label type of the datasheet
	 * @return element value
	 */
	public Object getElementValue(RenrotixElement element, String targetLabelType) {
		return TableViewUtils.getElementName(element, targetLabelType);
	}

	/**
	 * Returns the scope value for the state information.
	 * @param element current element
	 * @return state value
	 */
	public Object getStateValue(RenrotixElement element) {
		// The I18n key is built from the state text. For example, a state whose text is REJECTED
		// looks up datasheet.state.REJECTED.
		return I18n.message("datasheet.state." + element.getState().toString());
	}

	/**
	 * Returns an entry value for the table cell.
	 * @param entryValue value to transform
	 * @param entry corresponding entry
	 * @return scope value
	 */
	public Object getEntryValue(DatasheetEntryValue entryValue, DatasheetEntry entry) {
		// Returns the plain evaluated value with no timestamp. ScopeValueFactory overrides this to
		// return a ScopeValue instead.
		return ScopeValueTransformer.getEvaluatedValue(entryValue, entry);
	}

}
