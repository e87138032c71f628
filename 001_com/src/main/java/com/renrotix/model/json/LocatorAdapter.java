/*
 * Converts a Locator to and from the named-field JSON form, for example
 * {"objectId":1,"aspectId":2,"nodeId":3,"connectionId":0}, which createForV1 selects. All four
 * fields are always written and all four are required when reading.
 */
package com.renrotix.model.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.renrotix.model.proxy.Locator;

import java.lang.reflect.Type;

public class LocatorAdapter implements JsonSerializer<Locator>, JsonDeserializer<Locator> {

    @Override
    public Locator deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        JsonObject obj = jsonElement.getAsJsonObject();
        // A missing key yields null from obj.get and a NullPointerException. Every locator read
        // here gets false as its fifth constructor argument, whatever was serialized.
        return new Locator(obj.get("objectId").getAsLong(), obj.get("aspectId").getAsLong(), obj.get("nodeId").getAsLong(), obj.get("connectionId").getAsLong(), false);
    }

    @Override
    public JsonElement serialize(Locator src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.add("objectId", new JsonPrimitive(src.getObjectId()));
        json.add("aspectId", new JsonPrimitive(src.getAspectId()));
        json.add("nodeId", new JsonPrimitive(src.getNodeId()));
        // connectionId is written even when isConnectionLocator is false, unlike the array form.
        json.add("connectionId", new JsonPrimitive(src.getConnectionId()));
        return json;
    }

}
