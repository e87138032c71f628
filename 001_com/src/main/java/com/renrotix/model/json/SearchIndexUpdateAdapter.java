/*
 * Gson adapter for search index update notices. Writing a notice always yields an empty JSON
 * object. Reading one ignores the given element and builds a new proxy, so the notice carries no
 * data either way.
 */
package com.renrotix.model.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.renrotix.model.proxy.SearchIndexUpdateProxy;

import java.lang.reflect.Type;

/**
 * The update notice carries no data: it is written as an empty object and read back from any value.
 */
public class SearchIndexUpdateAdapter implements JsonSerializer<SearchIndexUpdateProxy>, JsonDeserializer<SearchIndexUpdateProxy> {

    /**
     * The element is never read, so every input gives a new, empty proxy and this method throws
     * nothing itself.
     */
    @Override
    public SearchIndexUpdateProxy deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        return new SearchIndexUpdateProxy();
    }

    /**
     * The source is not read, so the result never depends on its fields.
     */
    @Override
    public JsonElement serialize(SearchIndexUpdateProxy src, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonObject();
    }
}
