/*
 * Turns every item of a list into a Locator and returns them as one ELEMENT_LINKS value, keeping
 * input order and duplicates; ELEMENT_LINKS is the only possible type and the only allowed type.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.list.IItemList;
import com.renrotix.model.EValueType;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.Locator;

import java.util.ArrayList;
import java.util.List;

public class LinkListFormula extends AbstractItemListFormula {

    public LinkListFormula(final IItemList list) {
        super(list);
    }

    /**
     * Reports the same single-type list as getAllowedTypes, whatever the params.
     */
    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        return getAllowedTypes();
    }

    @Override
    protected List<EValueType> getAllowedTypes() {
        return EValueType.ELEMENT_LINKS.getAsList();
    }

    @Override
    protected ScalarValueWithState calculate(final List<ScalarValueWithState> values, final EvaluateParams params) {
        final List<Object> linkList = new ArrayList<>();
        for (final var value : values) {
            // Each item value must hold a RenrotixElement, otherwise the cast throws
            // ClassCastException.
            final var element = (RenrotixElement) value.getValue();
            linkList.add(Locator.createLocator(element));
        }
        // An empty input list yields an empty link list, not null.
        return new ScalarValueWithState(linkList);
    }
}
