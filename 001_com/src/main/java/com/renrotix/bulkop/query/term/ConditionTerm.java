package com.renrotix.bulkop.query.term;

import com.renrotix.model.EDatasheetType;

/**
 * <p>Resolves search terms for boolean typed elements.</p>
 *
 */
public class ConditionTerm extends BooleanTerm {

    /**
     * Uses the same parsing as BooleanTerm; only the type named in validation errors differs.
     */
    @Override
    protected EDatasheetType getType() {
        return EDatasheetType.CONDITION;
    }

}
