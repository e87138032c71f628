package com.renrotix.formula;

import com.renrotix.datasheet.proxy.TableViewFilterProxy;

import java.text.ParseException;

/**
 * Converts the underlying formula into a {@link TableViewFilterProxy}
 */
public interface TableViewFilterProxyConverter {
    /**
     * Gets a {@link TableViewFilterProxy} given the underlying formula
     *
     * @param params the {@link EvaluateParams}
     * @return a {@link TableViewFilterProxy}
     * @throws ParseException parsing exception
     */
    TableViewFilterProxy getFilter(EvaluateParams params) throws ParseException;
}
