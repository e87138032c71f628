/*
 * Converts a Locator to and from a compact JSON array [objectId, aspectId, nodeId] with an
 * optional fourth connectionId element. RenrotixJson uses this as the default locator format.
 * Reading rejects anything that is not an array of exactly three or four elements. Writing adds
 * the fourth element only for connection locators.
 */
package com.renrotix.model.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.renrotix.model.proxy.Locator;

import java.lang.reflect.Type;

public class LocatorAdapterV2 implements JsonSerializer<Locator>, JsonDeserializer<Locator> {
    @Override
    public Locator deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // An object in the named-field form is rejected here rather than read, so both formats
        // cannot be read by one Gson instance.
        if (!jsonElement.isJsonArray()) {
            throw new JsonSyntaxException("Wrong json format: locator must be a list of 3 or 4 long");
        }
        JsonArray array = jsonElement.getAsJsonArray();
        // A three-element array gets connectionId 0: [5,7,9] becomes Locator(5, 7, 9, 0, false).
        if (array.size() == 3) {
            return new Locator(array.get(0).getAsLong(), array.get(1).getAsLong(), array.get(2).getAsLong(), 0L, false);
        } else if (array.size() == 4) {
            return new Locator(array.get(0).getAsLong(), array.get(1).getAsLong(), array.get(2).getAsLong(), array.get(3).getAsLong(), false);
        } else {
            // Sizes other than three or four, including an empty array, end up here.
            throw new JsonSyntaxException("Wrong json format: locator must be a list of 3 or 4 long");
        }
    }

    @Override
    public JsonElement serialize(Locator src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray json = new JsonArray();
        json.add(new JsonPrimitive(src.getObjectId()));
        json.add(new JsonPrimitive(src.getAspectId()));
        json.add(new JsonPrimitive(src.getNodeId()));
        // When isConnectionLocator is false, the connectionId is dropped from the output and reads
        // back as 0.
        if (src.isConnectionLocator()) {
            json.add(new JsonPrimitive(src.getConnectionId()));
        }
        return json;
    }
}
