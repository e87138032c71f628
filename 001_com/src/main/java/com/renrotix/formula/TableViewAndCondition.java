/*
 * Turns an AND formula over table-view conditions into one AND filter proxy by asking each
 * convertible element of its combined list for its own filter, so nested And, Or and Not
 * conditions become a matching tree of proxies.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EAggregationEvaluation;
import com.renrotix.datasheet.proxy.TableViewAndFilterProxy;
import com.renrotix.datasheet.proxy.TableViewFilterProxy;
import com.renrotix.formula.list.CombiList;
import com.renrotix.formula.list.IFormulaElement;
import com.renrotix.formula.list.IItemList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link TableViewFilterProxyConverter} counterpart of the {@link AndExpression}
 *
 */
public class TableViewAndCondition extends AndExpression implements TableViewFilterProxyConverter {
    public TableViewAndCondition(IItemList expressions, EAggregationEvaluation aggregationEvaluation) {
        super(expressions, aggregationEvaluation);
    }

    /**
     * Passes a null aggregation evaluation up to the main constructor.
     */
    public TableViewAndCondition(IItemList expressions) {
        this(expressions, null);
    }

    public TableViewFilterProxy getFilter(EvaluateParams params) throws ParseException {
        List<TableViewFilterProxy> filters = new ArrayList<TableViewFilterProxy>();
        // The inherited list must be a CombiList; any other item list fails this cast.
        CombiList combiList = (CombiList) list;
        for (IFormulaElement converter : combiList.getList()) {
            // Non-converting elements are dropped silently; if none convert, the proxy gets an
            // empty list.
            if (converter instanceof TableViewFilterProxyConverter) {
                filters.add(((TableViewFilterProxyConverter) converter).getFilter(params));
            }
        }
        return new TableViewAndFilterProxy(filters);
    }
}
