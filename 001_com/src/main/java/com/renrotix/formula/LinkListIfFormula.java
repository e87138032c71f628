package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.list.IItemList;
import com.renrotix.model.EValueType;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.Locator;

import java.util.ArrayList;
import java.util.List;

public class LinkListIfFormula extends AbstractItemListFormulaWithCondition {
    public LinkListIfFormula(final IItemList list, final EntryValueCondition condition) {
        super(list, condition);
    }

    @Override
    protected List<EValueType> getAllowedTypes() {
        return EValueType.ELEMENT_LINKS.getAsList();
    }

    @Override
    protected ScalarValueWithState calculate(final List<ScalarValueWithState> values, final EvaluateParams params) {
        final List<Object> linkList = new ArrayList<>();

        // The condition runs against a copy of the params, so the per-item applyElement calls do
        // not touch the params passed in.
        final EvaluateParams clonedParams = params.clone();

        //Prefetch the values of all related elements, as the condition needs access to them
        params.getResolver().prefetchAllCurrentValuesForRelatedElements(params.getElementContext(), params.getEntryContext(), values.size());

        for (final var value : values) {
            // Each item value must hold a RenrotixElement. Only items whose condition matches are
            // kept, and they stay in input order.
            final var element = (RenrotixElement) value.getValue();
            if (getCondition().matches(clonedParams.applyElement(element))) {
                linkList.add(Locator.createLocator(element));
            }
        }
        return new ScalarValueWithState(linkList);
    }
}
