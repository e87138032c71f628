/*
 * Builds the default message-category subscription list for a new user. SYSTEM and ETL accounts
 * get every standard category set to "none". Every other account type, including null, gets
 * "system" for each category except "State Change", which is set to "none". Each call returns a
 * new mutable list.
 */
package com.renrotix.messaging;

import com.renrotix.system.EAccountType;
import com.renrotix.system.MessageCategory;
import com.renrotix.system.proxy.UserPreferenceProxy;

import java.util.ArrayList;
import java.util.List;

public class MessageSubscriptionFactory {
    /**
     * A null account type falls through to the regular default subscriptions.
     */
    public static List<UserPreferenceProxy> createDefaultSubscriptionsByAccountType(EAccountType accountType) {
        if (accountType != null && (accountType.equals(EAccountType.SYSTEM) || accountType.equals(EAccountType.ETL))) {
            return createUnsubscribeAll();
        } else {
            return createDefaultSubscriptions();
        }
    }

    public static List<UserPreferenceProxy> createDefaultSubscriptions() {
        List<UserPreferenceProxy> receiveAllSystemMessages = new ArrayList<>();

        for (final String messageCategory: MessageCategory.STANDARD_CATEGORIES) {
            final UserPreferenceProxy subscription = new UserPreferenceProxy(messageCategory, "system");
            // The key is compared ignoring case, and only this category is switched off by
            // default.
            if (subscription.getKey().equalsIgnoreCase("State Change")) {
                subscription.setValue("none");
            }
            receiveAllSystemMessages.add(subscription);
        }
        return receiveAllSystemMessages;
    }

    private static List<UserPreferenceProxy> createUnsubscribeAll() {
        List<UserPreferenceProxy> receiveNoMessages = new ArrayList<>();

        for (final String messageCategory: MessageCategory.STANDARD_CATEGORIES) {
            final UserPreferenceProxy subscription = new UserPreferenceProxy(messageCategory, "none");
            receiveNoMessages.add(subscription);
        }
        return receiveNoMessages;
    }
}
