package com.renrotix.bulkop.query.term;

import com.renrotix.model.EDatasheetType;

/**
 * <p>
 * Resolves search terms for elements with previous links towards other entries.
 * </p>
 *
 */
public class PrevLinksTerm extends ElementLinksTerm {

    /**
     * Same link pattern and IN rejection as ElementLinksTerm; only the reported type differs.
     */
    @Override
    protected EDatasheetType getType() {
        return EDatasheetType.PREVLINK;
    }
}
