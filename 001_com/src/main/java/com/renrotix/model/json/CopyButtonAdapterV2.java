/*
 * Reads and writes a copy button proxy like CopyButtonAdapter, but with lists of sources and
 * targets, optional connection targets and a value source locator. Deserialize accepts both
 * singular and plural forms of source and target, so JSON written by CopyButtonAdapter, with a
 * single "source" and a plural "targets", is also readable here. Serialize always writes the
 * plural forms, and writes connection targets only when there are any.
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

/**
 * This implementation adds support for lists of locators for the <em>sources</em>
 * and <em>connectionTargets</em> attributes.
 *
 */
public class CopyButtonAdapterV2 implements JsonSerializer<CopyButtonProxy>, JsonDeserializer<CopyButtonProxy> {

    @Override
    public CopyButtonProxy deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        JsonObject obj = jsonElement.getAsJsonObject();
        List<Locator> targets;
        // Plural "targets" wins over singular "target"; the result is a fixed-size list.
        if (obj.has("targets")) {
            targets = Arrays.asList(jsonDeserializationContext.<Locator[]>deserialize(obj.get("targets"), Locator[].class));
        } else {
            // With neither key, targets is an empty list, never null.
            targets = new ArrayList<>();

            if (obj.has("target")) {
                targets.add(jsonDeserializationContext.<Locator>deserialize(obj.get("target"), Locator.class));
            }
        }

        // Sources can be provided in singular and plural form, if the singular form is provided we use that
        // as the only source
        List<Locator> sources;
        // Same rule as for targets: "sources" wins over "source", and with neither key the list is
        // empty.
        if (obj.has("sources")) {
            sources = Arrays.asList(jsonDeserializationContext.<Locator[]>deserialize(obj.get("sources"), Locator[].class));
        } else {
            sources = new ArrayList<>();
            if (obj.has("source")) {
                sources.add(jsonDeserializationContext.<Locator>deserialize(obj.get("source"), Locator.class));
            }
        }

        // Connection targets are optional and only read in plural form
        List<Locator> connectionTargets = null;
        if (obj.has("connectionTargets")) {
            connectionTargets = Arrays.asList(jsonDeserializationContext.<Locator[]>deserialize(obj.get("connectionTargets"), Locator[].class));
        }

        // TODO change to use builder
        return new CopyButtonProxy(
                sources,
                targets,
                connectionTargets,
                jsonDeserializationContext.<Locator>deserialize(obj.get("datasheetSource"), Locator.class),
                jsonDeserializationContext.<Locator>deserialize(obj.get("valueSource"), Locator.class),
                EState.createFrom(obj.get("initialState").getAsString()),
                ECopyRange.valueOf(obj.get("range").getAsString()));
    }

    @Override
    public JsonElement serialize(CopyButtonProxy src, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject json = new JsonObject();
        // Every source is written, not only the first as in CopyButtonAdapter.
        json.add("sources", jsonSerializationContext.serialize(src.getSources()));
        json.add("targets", jsonSerializationContext.serialize(src.getTargets()));
        // Null and empty lists are both omitted, so an empty list of connection targets reads back
        // as null.
        if (src.getConnectionTargets() != null && src.getConnectionTargets().size() > 0) {
            json.add("connectionTargets", jsonSerializationContext.serialize(src.getConnectionTargets()));
        }
        json.add("datasheetSource", jsonSerializationContext.serialize(src.getDatasheetSource()));
        json.add("valueSource", jsonSerializationContext.serialize(src.getValueSource()));
        json.add("initialState", new JsonPrimitive(src.getInitialState().toString()));
        // Range is read back with valueOf, so the round trip holds only while toString returns the
        // constant name.
        json.add("range", new JsonPrimitive(src.getRange().toString()));
        return json;
    }
}
