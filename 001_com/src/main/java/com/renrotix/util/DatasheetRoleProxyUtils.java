/*
 * Collects the connection type id of each datasheet role proxy into a list in iteration order,
 * boxing each id as a Long.
 */
package com.renrotix.util;

import com.renrotix.datasheet.proxy.DatasheetRoleProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DatasheetRoleProxyUtils extends NamedEntityProxyUtils {

    public static List<Long> getConnectionTypeIds(Collection<DatasheetRoleProxy> roles) {
        List<Long> ids = new ArrayList<>(roles.size());
        for (DatasheetRoleProxy role : roles) {
            ids.add(Long.valueOf(role.getConnectionTypeId()));
        }
        return ids;
    }
}
