/*
 * Treats a signature as covering every visible entry of one datasheet that is neither a button nor
 * a signature, whatever signature entry is asked about. The ids pass through a set, so duplicates
 * are dropped and the order of the returned list is not defined.
 */
package com.renrotix.datasheet.signature;

import com.renrotix.datasheet.proxy.DatasheetEntryProxy;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.Datasheet;
import com.renrotix.model.datasheet.DatasheetEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SignatureFallbackCoverage implements SignatureCoverageSelector {

    private final Datasheet datasheet;

    public SignatureFallbackCoverage(Datasheet datasheet) {
        this.datasheet = datasheet;
    }

    @Override
    public List<Long> getCoveredEntries(DatasheetEntryProxy signatureEntry) {
        Set<Long> entryIds = new HashSet<>();
        for (DatasheetEntry entry : datasheet.getAllVisibleEntries()) {
            // Only an explicit FALSE counts as not a button; an entry whose flag is null or TRUE
            // is skipped.
            if (!Boolean.FALSE.equals(entry.isButton())) {
                continue;
            } else if (!entry.getType().equals(EDatasheetType.SIGNATURE)) {
                entryIds.add(entry.getId());
            }
        }
        return new ArrayList<>(entryIds);
    }
}
