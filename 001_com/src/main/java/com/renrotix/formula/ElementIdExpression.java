/*
 * Placeholder expression for the element id, whose result may only be typed as STRING.
 */
package com.renrotix.formula;

import com.renrotix.model.EValueType;

import java.util.List;

public class ElementIdExpression extends AbstractPlaceHolderExpression{
    @Override
    protected List<EValueType> getAllowedTypes() {
        return EValueType.STRING.getAsList();
    }
}
