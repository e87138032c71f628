/*
 * Static helpers over alert collections: one lists each alert's target element in iteration order,
 * and the other returns the first alert matching both an element id and an entry id.
 */
package com.renrotix.util;

import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.Alert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AlertUtils
{

    public static List<RenrotixElement> getTargetList(Collection<Alert> alerts)
    {
        List<RenrotixElement> targets = new ArrayList<>();

        if (alerts != null) {
            for (Alert alert : alerts) {
                targets.add(alert.getTargetElement());
            }
        }

        return targets;
    }

    public static Alert findByElementIdAndEntryId(Collection<Alert> alerts, Long elementId, Long entryId)
    {
        if (alerts == null || alerts.isEmpty()) {
            return null;
        }

        for (Alert alert : alerts) {
            // Both ids are compared with equals, so a null elementId or entryId never matches and
            // the method ends by returning null.
            if (alert.getTargetElement().getId().equals(elementId) && alert.getTargetEntry().getId().equals(entryId)) {
                return alert;
            }
        }

        return null;
    }

}
