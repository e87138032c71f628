/*
 * Converts a RenrotixAmount to and from {"value": number, "unit": string}. Both keys are required
 * when reading.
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
import com.renrotix.datasheet.RenrotixAmount;

import java.lang.reflect.Type;

public class RenrotixAmountAdapter implements JsonSerializer<RenrotixAmount>, JsonDeserializer<RenrotixAmount> {

    @Override
    public RenrotixAmount deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        JsonObject obj = jsonElement.getAsJsonObject();
        // getAsBigDecimal keeps the number's digits without going through double, so a value such
        // as 0.1 stays exact.
        return new RenrotixAmount(obj.get("value").getAsBigDecimal(), obj.get("unit").getAsString());
    }

    @Override
    public JsonElement serialize(RenrotixAmount src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.add("value", new JsonPrimitive(src.getValue()));
        // The unit is written with toString and passed back to the constructor as a String, so the
        // two must match for a round trip to give the same unit.
        json.add("unit", new JsonPrimitive(src.getUnit().toString()));
        return json;
    }

}
