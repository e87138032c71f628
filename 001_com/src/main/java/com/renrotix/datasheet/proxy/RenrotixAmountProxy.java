package com.renrotix.datasheet.proxy;

import com.renrotix.datasheet.RenrotixAmount;

/**
 * Client form of a RenrotixAmount: the number as plain decimal text, so no precision is lost, and
 * the unit text ("" for a number without unit).
 */
public class RenrotixAmountProxy {

	private String value;
	private String unit;

	public RenrotixAmountProxy(RenrotixAmount amount) {
		this.value = amount.getValue().toPlainString();
		this.unit = amount.getUnit().toString();
	}

	public String getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}
}
