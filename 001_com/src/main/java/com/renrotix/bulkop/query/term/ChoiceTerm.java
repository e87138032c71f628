/*
 * Reuses StringTerm quoting and validation unchanged, reporting CHOICE as its element type.
 */
package com.renrotix.bulkop.query.term;

import com.renrotix.model.EDatasheetType;

/**
 * <p>Resolves search terms for Choice-elements.</p>
 * 
 */
public class ChoiceTerm extends StringTerm {

	@Override
	protected EDatasheetType getType() {
		return EDatasheetType.CHOICE;
	}

}
