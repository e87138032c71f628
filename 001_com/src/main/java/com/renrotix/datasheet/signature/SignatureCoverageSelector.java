/*
 * Maps a signature entry to the ids of the entries it covers.
 */
package com.renrotix.datasheet.signature;

import com.renrotix.datasheet.proxy.DatasheetEntryProxy;

import java.util.List;

public interface SignatureCoverageSelector {

    List<Long> getCoveredEntries(DatasheetEntryProxy signatureEntry);
}
