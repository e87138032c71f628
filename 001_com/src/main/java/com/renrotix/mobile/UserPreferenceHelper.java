/*
 * Resolves a user's phone protocol for desktop or mobile by looking up a stored preference under a
 * fixed key, falling back to the configured default when none is stored, and indexes a collection
 * of preferences by the id of their user.
 */
package com.renrotix.mobile;

import com.renrotix.dao.impl.system.UserPreferencesDAO;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserPreference;
import com.renrotix.util.RenrotixConfigHolder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class UserPreferenceHelper {

    /* DESKTOP */

    public static String getPhoneProtocolDesktopOrDefault(UserPreferencesDAO userPreferences,
            SystemUser currentUser) {
        UserPreference userPreference = userPreferences.findByUserAndKey(currentUser,
                "phoneprotocoldesktop");
        // Only a missing preference triggers the fallback; a stored preference with an empty value
        // is returned as it is.
        if (userPreference == null) {
            return RenrotixConfigHolder.getConfig().getDefaultDesktopPhoneProtocol();
        } else {
            return userPreference.getPrefValue();
        }
    }

    /* MOBILE */

    public static String getPhoneProtocolMobileOrDefault(UserPreferencesDAO userPreferences,
            SystemUser currentUser) {
        UserPreference userPreference = userPreferences.findByUserAndKey(currentUser,
                "phoneprotocolmobile");
        if (userPreference == null) {
            return RenrotixConfigHolder.getConfig().getDefaultMobilePhoneProtocol();
        } else {
            return userPreference.getPrefValue();
        }
    }

    /**
     * Keeps one preference per user id: if two preferences belong to user 5, the one iterated last
     * replaces the earlier one.
     */
    public static Map<Long, UserPreference> toUserIdMap(Collection<UserPreference> preferences) {
        Map<Long, UserPreference> map = new HashMap<Long, UserPreference>(preferences.size());
        for (UserPreference preference : preferences) {
            map.put(preference.getRenrotixUser().getId(), preference);
        }
        return map;
    }
}
