/*
 * Reads and writes a copy button proxy as JSON with a single "source" locator, a list of targets,
 * a datasheet source locator, an initial state and a copy range. Locators go through the Gson
 * context; the state and range travel as strings. Targets are read from plural "targets" or
 * singular "target" but always written in plural form.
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
import com.renrotix.model.ECopyRange;
import com.renrotix.model.EState;
import com.renrotix.model.proxy.CopyButtonProxy;
import com.renrotix.model.proxy.Locator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CopyButtonAdapter implements JsonSerializer<CopyButtonProxy>, JsonDeserializer<CopyButtonProxy> {

    @Override
    public CopyButtonProxy deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        JsonObject obj = jsonElement.getAsJsonObject();

        List<Locator> targets;
        if (obj.has("targets")) {
            // The plural key wins when both are present; Arrays.asList gives a fixed-size list.
            targets = Arrays.asList(jsonDeserializationContext.<Locator[]>deserialize(obj.get("targets"), Locator[].class));
        } else {
            // With neither key, targets is an empty list, never null.
            targets = new ArrayList<>();

            if (obj.has("target")) {
                targets.add(jsonDeserializationContext.<Locator>deserialize(obj.get("target"), Locator.class));
            }
        }

        // the single source is wrapped into a locator list
        List<Locator> sources = new ArrayList<>();
        // A missing "source" leaves the sources list empty.
        if (obj.has("source")) {
            sources.add(jsonDeserializationContext.<Locator>deserialize(obj.get("source"), Locator.class));
        }

        // TODO change to use builder
        return new CopyButtonProxy(
                sources,
                targets,
                jsonDeserializationContext.<Locator>deserialize(obj.get("datasheetSource"), Locator.class),
                EState.createFrom(obj.get("initialState").getAsString()),
                ECopyRange.valueOf(obj.get("range").getAsString()));
    }

    @Override
    public JsonElement serialize(CopyButtonProxy src, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject json = new JsonObject();
        // Only the first source is written, so any further sources are lost on a round trip; a
        // null or empty list writes "" as the source.
        json.add("source", src.getSources() != null && src.getSources().size() > 0
                ? jsonSerializationContext.serialize(src.getSources().get(0)) : new JsonPrimitive(""));
        json.add("targets", jsonSerializationContext.serialize(src.getTargets()));
        json.add("datasheetSource", jsonSerializationContext.serialize(src.getDatasheetSource()));
        json.add("initialState", new JsonPrimitive(src.getInitialState().toString()));
        // Range is written with toString and read with valueOf, so the round trip holds only while
        // toString returns the constant name.
        json.add("range", new JsonPrimitive(src.getRange().toString()));
        return json;
    }
}
