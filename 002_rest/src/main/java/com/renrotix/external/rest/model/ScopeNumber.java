package com.renrotix.external.rest.model;

import java.math.BigDecimal;

/**
 * A number value with its unit; either may be null.
 */
public class ScopeNumber {

    private BigDecimal value;
    private String unit;

    public ScopeNumber(BigDecimal value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public BigDecimal getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

}
