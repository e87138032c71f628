/*
 * A number literal whose amount is built from text and a unit; getUnit returns that unit as text.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.RenrotixAmount;

public class UnitExpression extends NumberExpression {

	public UnitExpression(String text, String unit) {
		super(new RenrotixAmount(text, unit));
	}

	public String getUnit() {
		return this.getAmount().getUnit().toString();
	}

}
