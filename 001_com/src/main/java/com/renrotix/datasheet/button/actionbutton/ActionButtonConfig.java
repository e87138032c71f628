package com.renrotix.datasheet.button.actionbutton;

import groovy.json.JsonSlurper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Settings of an action button, read from the JSON object stored as the value of the button
 * entry, e.g. {"template": 17}. Empty or non-object text gives no settings.
 */
public abstract class ActionButtonConfig {

    private final Map<?, ?> properties;

    protected ActionButtonConfig(String json) {
        Object parsed = json == null || json.trim().isEmpty() ? null : new JsonSlurper().parseText(json);
        this.properties = parsed instanceof Map ? (Map<?, ?>) parsed : Collections.emptyMap();
    }

    /**
     * @return the text of the setting, null if it is not set
     */
    protected String getString(String key) {
        Object value = properties.get(key);
        return value != null ? value.toString() : null;
    }

    /**
     * @return the setting given as number or numeric string (17 or "17"), null if it is not set
     */
    protected Long getLong(String key) {
        Object value = properties.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().trim().isEmpty() ? null : Long.valueOf(value.toString().trim());
    }

    /**
     * @return the setting given as list of numbers or numeric strings ([12, "13"]), empty if it is not set
     */
    protected List<Long> getLongs(String key) {
        List<Long> longs = new ArrayList<>();
        Object value = properties.get(key);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                longs.add(Long.valueOf(item.toString().trim()));
            }
        }
        return longs;
    }

    /**
     * @return true only for the setting true or "true"
     */
    protected boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
