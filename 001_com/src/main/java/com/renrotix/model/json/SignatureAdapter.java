/*
 * Converts a SignatureProxy to and from {"users": [ids], "timestamps": [millis]}. User ids and
 * Date values are kept in two parallel lists matched by index. Dates are stored as epoch
 * millisecond counts and rebuilt with new Date(millis).
 */
package com.renrotix.model.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.renrotix.model.proxy.SignatureProxy;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Date;

public class SignatureAdapter implements JsonSerializer<SignatureProxy>, JsonDeserializer<SignatureProxy> {
    @Override
    public SignatureProxy deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        JsonObject obj = jsonElement.getAsJsonObject();

        // Neither key is checked for presence. The two arrays are also not checked to be the same
        // length, so a mismatch passes straight into the proxy.
        Long[] userIds = jsonDeserializationContext.deserialize(obj.get("users"), Long[].class);
        Long[] timestamps  = jsonDeserializationContext.deserialize(obj.get("timestamps"), Long[].class);

        final int numTimestamps = timestamps.length;
        final Date[] dates = new Date[numTimestamps];
        for (int i = 0; i < numTimestamps; i++) {
            // Each count is milliseconds since the epoch, so 1000 becomes one second past it. This
            // reverses getTime in serialize.
            dates[i] =  new Date(timestamps[i]);
        }
        // Both lists come from Arrays.asList and are therefore fixed-size.
        return new SignatureProxy(Arrays.asList(userIds), Arrays.asList(dates));
    }

    @Override
    public JsonElement serialize(SignatureProxy src, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject json = new JsonObject();
        json.add("users", jsonSerializationContext.serialize(src.getUserIds()));

        // getTimestamps is read again for each element, so the list must not change during this
        // loop.
        final int numTimestamps = src.getTimestamps().size();
        final Long[] timestamps = new Long[numTimestamps];
        for (int i = 0; i < numTimestamps; i++) {
            timestamps[i] =  src.getTimestamps().get(i).getTime();
        }
        json.add("timestamps", jsonSerializationContext.serialize(timestamps));
        return json;
    }
}
