/*
 * Converts a file link proxy to and from a JSON object with attachmentId, filename and optional
 * tags; the tags key decides which FileLinkProxy constructor builds the result.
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
import com.renrotix.model.proxy.FileLinkProxy;

import java.lang.reflect.Type;

public class FileLinkAdapter implements JsonSerializer<FileLinkProxy>, JsonDeserializer<FileLinkProxy> {

    @Override
    public FileLinkProxy deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        JsonObject obj = jsonElement.getAsJsonObject();
        // attachmentId and filename are required; a missing key makes obj.get return null and the
        // following call throw.
        long attachmentId = obj.get("attachmentId").getAsLong();
        String fileName = obj.get("filename").getAsString();
        JsonElement jsonTags = obj.get("tags");
        // Without a "tags" key the two-argument constructor is used, so tags are left to its
        // default.
        if (jsonTags == null) {
            return new FileLinkProxy(attachmentId, fileName);
        }
        return new FileLinkProxy(attachmentId, fileName, jsonTags.getAsString());
    }

    @Override
    public JsonElement serialize(FileLinkProxy src, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject json = new JsonObject();
        json.add("attachmentId", new JsonPrimitive(src.getAttachmentId()));
        json.add("filename", new JsonPrimitive(src.getFilename()));
        // Tags are only written if there are any.
        String tags = src.getTags();
        // Null and empty tags are both omitted, so they read back through the two-argument
        // constructor.
        if (tags != null && tags.length() > 0) {
            json.add("tags", new JsonPrimitive(tags));
        }
        return json;
    }
}
