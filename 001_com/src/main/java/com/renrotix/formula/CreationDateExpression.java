/*
 * Placeholder expression for a creation date whose result may only be typed as DATE or STRING,
 * held in one shared list.
 */
package com.renrotix.formula;

import com.renrotix.model.EValueType;

import java.util.List;

public class CreationDateExpression extends AbstractPlaceHolderExpression {
    protected final static List<EValueType> ALLOWED_TYPES= new UnmodifiableListWithId<>(
            List.of(EValueType.DATE,EValueType.STRING)
    );

    @Override
    protected List<EValueType> getAllowedTypes() {
        return ALLOWED_TYPES;
    }
}
