/*
 * Reuses every conversion of ViewButtonAdapter but sends its string, long and array reads to the
 * parent's null-aware readers in place of the default ones.
 */
package com.renrotix.model.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * View button adapter which gracefully handles missing or null values.
 *
 */
public class FaultTolerantViewButtonAdapter extends ViewButtonAdapter {

    @Override
    protected String readAsString(JsonObject obj, String key) {
        return super.readAsStringNullAware(obj, key);
    }

    @Override
    protected long readAsLong(JsonObject obj, String key) {
        return super.readAsLongNullAware(obj, key);
    }

    @Override
    protected JsonArray readAsJsonArray(JsonObject obj, String key) {
        return super.readAsJsonArrayNullAware(obj, key);
    }
}
