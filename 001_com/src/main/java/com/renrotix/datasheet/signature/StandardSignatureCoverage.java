/*
 * Looks up covered entries in a prepared map from signature entry proxies to the entry proxies
 * they cover, and returns the current ids of the mapped entries.
 */
package com.renrotix.datasheet.signature;

import com.renrotix.datasheet.proxy.DatasheetEntryProxy;
import com.renrotix.util.DatasheetEntryProxyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StandardSignatureCoverage implements SignatureCoverageSelector {

    private final Map<DatasheetEntryProxy, List<DatasheetEntryProxy>> signatureToEntries;

    public StandardSignatureCoverage(Map<DatasheetEntryProxy, List<DatasheetEntryProxy>> signatureToEntries) {
        this.signatureToEntries = signatureToEntries;
    }

    @Override
    public List<Long> getCoveredEntries(DatasheetEntryProxy signatureEntry) {
        // The lookup relies on the proxy's equals and hashCode; a signature missing from the map
        // gets a new empty list, never null.
        List<DatasheetEntryProxy> entries = signatureToEntries.get(signatureEntry);
        if (entries != null) {
            return DatasheetEntryProxyUtils.findAllCurrentIds(entries);
        }
        return new ArrayList<>();
    }
}
