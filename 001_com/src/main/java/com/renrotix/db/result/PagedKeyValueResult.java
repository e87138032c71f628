/*
 * Pairs a list of ExternalKeyValue rows with a total count kept apart from the list's own size, as
 * for one page of a larger result.
 */
package com.renrotix.db.result;

import java.util.List;

public class PagedKeyValueResult {

    private final long totalCount;
    private final List<ExternalKeyValue> keyValues;

    public PagedKeyValueResult(long totalCount, List<ExternalKeyValue> keyValues) {
        this.totalCount = totalCount;
        this.keyValues = keyValues;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public List<ExternalKeyValue> getKeyValues() {
        return keyValues;
    }
}
