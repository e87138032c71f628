/*
 * Reuses StringTerm quoting and validation unchanged, reporting EMAIL_LINK as its element type.
 */
package com.renrotix.bulkop.query.term;

import com.renrotix.model.EDatasheetType;

/**
 * <p>Resolves search terms for Email-elements.</p>
 * 
 */
public class EmailTerm extends StringTerm {

	@Override
	protected EDatasheetType getType() {
		return EDatasheetType.EMAIL_LINK;
	}

}
