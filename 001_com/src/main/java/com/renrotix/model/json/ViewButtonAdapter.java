/*
 * Converts a view button, meaning a view id, a data view type and an optional tree of filters, to
 * and from Gson JSON. The public serialize and deserialize methods handle the button's own fields
 * and hand the filter to a private recursive pair. That pair maps each filter class to a string
 * under "type" plus that class's fields; "and" and "or" nodes nest children in a "filters" array
 * and "not" nests one child under "filter". The protected read helpers pull typed values out of a
 * JsonObject, and their null-aware variants turn a missing key or JSON null into null or -1
 * instead of failing.
 */
package com.renrotix.model.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.renrotix.datasheet.proxy.ViewAndFilterProxy;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewLayoutFilterProxy;
import com.renrotix.datasheet.proxy.ViewNameFilterProxy;
import com.renrotix.datasheet.proxy.ViewNotFilterProxy;
import com.renrotix.datasheet.proxy.ViewOrFilterProxy;
import com.renrotix.datasheet.proxy.ViewRowFilterProxy;
import com.renrotix.datasheet.proxy.ViewStateFilterProxy;
import com.renrotix.datasheet.proxy.ViewUserHomeFilterProxy;
import com.renrotix.datasheet.proxy.ViewValueFilterProxy;
import com.renrotix.model.proxy.ViewButtonProxy;
import com.renrotix.view.EDataViewType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both Gson interfaces so one instance can act as serializer and deserializer; it holds
 * no instance fields, only key and tag constants.
 */
public class ViewButtonAdapter implements JsonSerializer<ViewButtonProxy>, JsonDeserializer<ViewButtonProxy> {

    /**
     * Keys of the button object itself; viewId is read first and portfolioId only when viewId is
     * missing or null.
     */
    private static final String KEY_PORTFOLIO_ID = "portfolioId";
    private static final String KEY_VIEW_ID = "viewId";
    private static final String KEY_DATA_VIEW_TYPE = "dataViewType";

    /**
     * Keys inside a filter object; "value" appears both here and as a type tag below, which is
     * harmless since tags are only ever read from the "type" key.
     */
    private static final String KEY_FILTER = "filter";
    private static final String KEY_FILTERS = "filters";
    private static final String KEY_COMPARATOR = "comparator";
    private static final String KEY_VALUE = "value";
    private static final String KEY_ENTRY_ID = "entryId";
    private static final String KEY_RIGHT_ENTRY_ID = "rightEntryId";
    private static final String KEY_VALUE_TYPE = "valueType";
    private static final String KEY_INDEX = "index";
    private static final String KEY_FILTER_TYPE = "type";

    /**
     * Tags stored under "type"; deserializeFilter and serialize(ViewFilterProxy) must agree on
     * each one, or a filter written by one side comes back as null from the other.
     */
    private static final String FILTER_TYPE_VALUE = "value";
    private static final String FILTER_TYPE_ROW = "row";
    private static final String FILTER_TYPE_NAME = "name";
    private static final String FILTER_TYPE_LAYOUT = "layout";
    private static final String FILTER_TYPE_STATE = "state";
    private static final String FILTER_TYPE_USER_HOME = "userhome";
    private static final String FILTER_TYPE_AND = "and";
    private static final String FILTER_TYPE_OR = "or";
    private static final String FILTER_TYPE_NOT = "not";

    /**
     * Rebuilds a filter tree by dispatching on the "type" string and recursing into "and", "or"
     * and "not" nodes; the "type" key must be present, and a tag matching no branch yields null.
     */
    private ViewFilterProxy deserializeFilter(JsonObject obj) {
        String filterType = readAsString(obj, KEY_FILTER_TYPE);
        if (FILTER_TYPE_VALUE.equals(filterType)) {
            // entryId, comparator and valueType are required; index is optional and becomes -1
            // when absent, and value may be absent or JSON null, giving null.
            return new ViewValueFilterProxy(readAsLong(obj, KEY_ENTRY_ID), readAsIntNullAware(obj, KEY_INDEX), readAsString(obj, KEY_COMPARATOR), readAsString(obj, KEY_VALUE_TYPE), readAsStringNullAware(obj, KEY_VALUE));
        } else if (FILTER_TYPE_ROW.equals(filterType)) {
            // A row filter compares against a second entry, so rightEntryId is required here,
            // while index stays optional as for value filters.
            return new ViewRowFilterProxy(readAsLong(obj, KEY_ENTRY_ID), readAsIntNullAware(obj, KEY_INDEX), readAsString(obj, KEY_COMPARATOR), readAsString(obj, KEY_VALUE_TYPE), readAsLong(obj, KEY_RIGHT_ENTRY_ID));
        } else if (FILTER_TYPE_AND.equals(filterType)) {
            List<ViewFilterProxy> filters = new ArrayList<>();
            // Each array element is cast to JsonObject, so a non-object element throws
            // ClassCastException; an empty array gives a filter with an empty child list.
            for (JsonElement item : readAsJsonArray(obj, KEY_FILTERS)) {
                filters.add(deserializeFilter((JsonObject)item));
            }
            return new ViewAndFilterProxy(filters);
        } else if (FILTER_TYPE_OR.equals(filterType)) {
            List<ViewFilterProxy> filters = new ArrayList<>();
            for (JsonElement item : readAsJsonArray(obj, KEY_FILTERS)) {
                filters.add(deserializeFilter((JsonObject)item));
            }
            return new ViewOrFilterProxy(filters);
        }  else if (FILTER_TYPE_NOT.equals(filterType)) {
            // A "not" node carries exactly one child under "filter" rather than an array.
            ViewFilterProxy filter = deserializeFilter((JsonObject) obj.get(KEY_FILTER));
            return new ViewNotFilterProxy(filter);
        }  else if (FILTER_TYPE_NAME.equals(filterType)) {
            return new ViewNameFilterProxy(readAsString(obj, KEY_COMPARATOR), readAsStringNullAware(obj, KEY_VALUE));
        }  else if (FILTER_TYPE_LAYOUT.equals(filterType)) {
            return new ViewLayoutFilterProxy(readAsString(obj, KEY_COMPARATOR), readAsStringNullAware(obj, KEY_VALUE));
        }  else if (FILTER_TYPE_STATE.equals(filterType)) {
            return new ViewStateFilterProxy(readAsString(obj, KEY_COMPARATOR), readAsStringNullAware(obj, KEY_VALUE));
        }  else if (FILTER_TYPE_USER_HOME.equals(filterType)) {
            // A user-home filter carries only an entry id and a comparator, with no value.
            return new ViewUserHomeFilterProxy(readAsLong(obj, KEY_ENTRY_ID), readAsString(obj, KEY_COMPARATOR));
        }
        // Unknown or misspelled tags fall through to null rather than throwing.
        return null;
    }


    /**
     * Inverse of deserializeFilter: picks the branch by runtime class, writes the matching tag,
     * and recurses for "and", "or" and "not"; a class matching no branch yields null.
     */
    private JsonElement serialize(ViewFilterProxy filterProxy) {
        if (filterProxy instanceof ViewValueFilterProxy) {
            ViewValueFilterProxy valueFilterProxy = (ViewValueFilterProxy)filterProxy;
            JsonObject json = new JsonObject();
            json.add(KEY_FILTER_TYPE, new JsonPrimitive(FILTER_TYPE_VALUE));
            json.add(KEY_ENTRY_ID, new JsonPrimitive(valueFilterProxy.getEntryId()));
            // index is written only when present, which pairs with readAsIntNullAware returning -1
            // for a missing key; a filter without index therefore round-trips with index -1.
            if (valueFilterProxy.hasIndex()) {
                json.add(KEY_INDEX, new JsonPrimitive(valueFilterProxy.getIndex()));
            }
            json.add(KEY_COMPARATOR, new JsonPrimitive(valueFilterProxy.getComparator()));
            json.add(KEY_VALUE_TYPE, new JsonPrimitive(valueFilterProxy.getValueType()));
            // addProperty writes JSON null for a null value, whereas new JsonPrimitive with a null
            // string would throw; readAsStringNullAware turns that null back into a Java null.
            json.addProperty(KEY_VALUE, valueFilterProxy.getValue());
            return json;
        } else if (filterProxy instanceof ViewRowFilterProxy) {
            ViewRowFilterProxy rowFilterProxy = (ViewRowFilterProxy)filterProxy;
            JsonObject json = new JsonObject();
            json.add(KEY_FILTER_TYPE, new JsonPrimitive(FILTER_TYPE_ROW));
            json.add(KEY_ENTRY_ID, new JsonPrimitive(rowFilterProxy.getEntryId()));
            if (rowFilterProxy.hasIndex()) {
                json.add(KEY_INDEX, new JsonPrimitive(rowFilterProxy.getIndex()));
            }
            json.add(KEY_COMPARATOR, new JsonPrimitive(rowFilterProxy.getComparator()));
            json.add(KEY_VALUE_TYPE, new JsonPrimitive(rowFilterProxy.getValueType()));
            json.add(KEY_RIGHT_ENTRY_ID, new JsonPrimitive(rowFilterProxy.getRightEntryId()));
            return json;
        } else if (filterProxy instanceof ViewAndFilterProxy) {
            ViewAndFilterProxy andFilterProxy = (ViewAndFilterProxy)filterProxy;
            JsonObject json = new JsonObject();
            json.add(KEY_FILTER_TYPE, new JsonPrimitive(FILTER_TYPE_AND));
            // Children are serialised recursively in list order, so deserialising restores the
            // same order.
            JsonArray fitlers = new JsonArray();
            for (ViewFilterProxy filter : andFilterProxy.getFilters()) {
                fitlers.add(serialize(filter));
            }
            json.add(KEY_FILTERS, fitlers);
            return json;
        }  else if (filterProxy instanceof ViewOrFilterProxy) {
            ViewOrFilterProxy orFilterProxy = (ViewOrFilterProxy)filterProxy;
            JsonObject json = new JsonObject();
            json.add(KEY_FILTER_TYPE, new JsonPrimitive(FILTER_TYPE_OR));
            JsonArray fitlers = new JsonArray();
            for (ViewFilterProxy filter : orFilterProxy.getFilters()) {
                fitlers.add(serialize(filter));
            }
            json.add(KEY_FILTERS, fitlers);
            return json;
        }  else if (filterProxy instanceof ViewNotFilterProxy) {
            ViewNotFilterProxy notFilterProxy = (ViewNotFilterProxy)filterProxy;
            JsonObject json = new JsonObject();
            json.add(KEY_FILTER_TYPE, new JsonPrimitive(FILTER_TYPE_NOT));
            // The single negated child is nested as an object, matching the cast on the read side.
            json.add(KEY_FILTER, serialize(notFilterProxy.getFilter()));
            return json;
        }  else if (filterProxy instanceof ViewNameFilterProxy) {
            ViewNameFilterProxy nameFilterProxy = (ViewNameFilterProxy)filterProxy;
            JsonObject json = new JsonObject();
            json.add(KEY_FILTER_TYPE, new JsonPrimitive(FILTER_TYPE_NAME));
            json.add(KEY_COMPARATOR, new JsonPrimitive(nameFilterProxy.getComparator()));
            // Same null-tolerant write of value as for value filters.
            json.addProperty(KEY_VALUE, nameFilterProxy.getValue());
            return json;
        }  else if (filterProxy instanceof ViewLayoutFilterProxy) {
            ViewLayoutFilterProxy layoutFilterProxy = (ViewLayoutFilterProxy)filterProxy;
            JsonObject json = new JsonObject();
            json.add(KEY_FILTER_TYPE, new JsonPrimitive(FILTER_TYPE_LAYOUT));
            json.add(KEY_COMPARATOR, new JsonPrimitive(layoutFilterProxy.getComparator()));
            json.addProperty(KEY_VALUE, layoutFilterProxy.getValue());
            return json;
        }  else if (filterProxy instanceof ViewStateFilterProxy) {
            ViewStateFilterProxy stateFilterProxy = (ViewStateFilterProxy)filterProxy;
            JsonObject json = new JsonObject();
            json.add(KEY_FILTER_TYPE, new JsonPrimitive(FILTER_TYPE_STATE));
            json.add(KEY_COMPARATOR, new JsonPrimitive(stateFilterProxy.getComparator()));
            json.addProperty(KEY_VALUE, stateFilterProxy.getValue());
            return json;
        }  else if (filterProxy instanceof ViewUserHomeFilterProxy) {
            ViewUserHomeFilterProxy userHomeFilterProxy = (ViewUserHomeFilterProxy)filterProxy;
            JsonObject json = new JsonObject();
            json.add(KEY_FILTER_TYPE, new JsonPrimitive(FILTER_TYPE_USER_HOME));
            // Only entryId and comparator are written, exactly the two fields the reader expects
            // for this tag.
            json.add(KEY_ENTRY_ID, new JsonPrimitive(userHomeFilterProxy.getEntryId()));
            json.add(KEY_COMPARATOR, new JsonPrimitive(userHomeFilterProxy.getComparator()));
            return json;
        }
        // Unrecognised filter classes produce null.
        return null;
    }

    /**
     * Strict read: a missing key makes get return null and the call throws NullPointerException,
     * and a JSON null throws from getAsString.
     */
    protected String readAsString(JsonObject obj, String key) {
        return obj.get(key).getAsString();
    }
    /**
     * Lenient read: a missing key or JSON null both give null; anything else is converted with
     * getAsString.
     */
    protected String readAsStringNullAware(JsonObject obj, String key) {
        JsonElement value = obj.get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.getAsString();
    }

    protected long readAsLong(JsonObject obj, String key) {
        return obj.get(key).getAsLong();
    }

    /**
     * Keeps only primitive elements, so [1, null, {}, 3] gives [1, 3]; the key itself must exist
     * and hold an array.
     */
    protected List<Long> readAsListOfLong(JsonObject obj, String key) {
        JsonArray jsonArray = obj.get(key).getAsJsonArray();
        List<Long> ids = new ArrayList<>();
        for (JsonElement jsonElement : jsonArray) {
            if (jsonElement != null && jsonElement.isJsonPrimitive()) {
                ids.add(jsonElement.getAsLong());
            }
        }
        return ids;
    }

    /**
     * Returns -1 for a missing key or JSON null, so a stored value of -1 cannot be told apart from
     * absence.
     */
    protected long readAsLongNullAware(JsonObject obj, String key) {
        JsonElement value = obj.get(key);
        if (value == null || value.isJsonNull()) {
            return -1;
        }
        return value.getAsLong();
    }

    /**
     * Same -1 sentinel as readAsLongNullAware, used for the optional filter index.
     */
    protected int readAsIntNullAware(JsonObject obj, String key) {
        JsonElement value = obj.get(key);
        if (value == null || value.isJsonNull()) {
            return -1;
        }
        return value.getAsInt();
    }


    protected JsonArray readAsJsonArray(JsonObject obj, String key) {
        return obj.get(key).getAsJsonArray();
    }

    /**
     * Returns null, not an empty array, when the key is missing or JSON null.
     */
    protected JsonArray readAsJsonArrayNullAware(JsonObject obj, String key) {
        JsonElement value = obj.get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.getAsJsonArray();
    }

    @Override
    public ViewButtonProxy deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The root must be a JSON object, otherwise getAsJsonObject throws IllegalStateException.
        JsonObject obj = jsonElement.getAsJsonObject();
        ViewFilterProxy filterProxy = null;
        // Only a missing "filter" key means no filter; an explicit JSON null there fails at
        // getAsJsonObject.
        if (obj.get(KEY_FILTER) != null) {
            filterProxy = deserializeFilter(obj.get(KEY_FILTER).getAsJsonObject());
        }
        // Boxed Long is compared to -1 by unboxing, so the fallback fires for a missing or null
        // viewId; for {"viewId":null,"portfolioId":7} the result is 7.
        Long viewId = readAsLongNullAware(obj, KEY_VIEW_ID);
        // Without a viewId the portfolioId is used instead
        if (viewId == -1) {
            // In the fallback case portfolioId must be present, or readAsLong throws.
            viewId = readAsLong(obj, KEY_PORTFOLIO_ID);
        }
        String viewTypeName = readAsStringNullAware(obj, KEY_DATA_VIEW_TYPE);
        // TABLEVIEW is the default when dataViewType is missing or null; otherwise valueOf needs
        // an exact constant name and throws IllegalArgumentException for any other string.
        EDataViewType dataViewType = EDataViewType.TABLEVIEW;
        if (viewTypeName != null) {
            dataViewType = EDataViewType.valueOf(viewTypeName);
        }
        return new ViewButtonProxy(viewId, dataViewType, filterProxy);
    }

    @Override
    public JsonElement serialize(ViewButtonProxy viewButtonProxy, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject json = new JsonObject();
        // Always writes viewId and never portfolioId, so a button read through the portfolioId
        // fallback is written back under viewId.
        json.add(KEY_VIEW_ID, new JsonPrimitive(viewButtonProxy.getViewId()));
        // deserialize reads this with valueOf, so a round trip relies on toString returning the
        // constant's name.
        json.add(KEY_DATA_VIEW_TYPE, new JsonPrimitive(viewButtonProxy.getDataViewType().toString()));
        // The filter key is omitted when there is no filter, which the read side treats as null.
        if (viewButtonProxy.getFilter() != null) {
            json.add(KEY_FILTER, serialize(viewButtonProxy.getFilter()));
        }
        return json;
    }

}
