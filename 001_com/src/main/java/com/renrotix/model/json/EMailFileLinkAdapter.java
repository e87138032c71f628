/*
 * Converts an e-mail link proxy to and from a JSON object with short keys for sender, receiver,
 * cc, subject, timestamp, priority, size and attachments. On read only attachmentId and filename
 * are required; every other field goes through a private helper that uses isAvailable to treat a
 * missing key and JSON null alike, yielding null, NORMAL priority or an empty attachment list. On
 * write the createValueSafe overloads turn null values into JSON null, dates are stored as epoch
 * milliseconds, and attachments go through the Gson context as a FileLinkProxy array.
 */
package com.renrotix.model.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.renrotix.files.converter.mailToPDF.MailPriority;
import com.renrotix.model.proxy.EMailLinkProxy;
import com.renrotix.model.proxy.FileLinkProxy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class EMailFileLinkAdapter implements JsonSerializer<EMailLinkProxy>, JsonDeserializer<EMailLinkProxy> {

    @Override
    public EMailLinkProxy deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        JsonObject obj = jsonElement.getAsJsonObject();
        // Arguments are passed by position, so their order must follow the EMailLinkProxy
        // constructor.
        return new EMailLinkProxy(
                obj.get("attachmentId").getAsLong(),
                obj.get("filename").getAsString(),
                getAsStringSafe(obj, "from"),
                getAsStringSafe(obj, "to"),
                getAsStringSafe(obj, "cc"),
                getAsStringSafe(obj, "subj"),
                getAsDateSafe(obj, "ts"),
                getAsPrioritySafe(obj, "prio"),
                getAsLongSafe(obj, "size"),
                getAsFileLinksSafe(obj, "att", jsonDeserializationContext));
    }

    @Override
    public JsonElement serialize(EMailLinkProxy mailLinkProxy, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject json = new JsonObject();
        json.add("attachmentId", new JsonPrimitive(mailLinkProxy.getAttachmentId()));
        json.add("filename", new JsonPrimitive(mailLinkProxy.getFilename()));
        json.add("from", createValueSafe(mailLinkProxy.getSender()));
        json.add("to", createValueSafe(mailLinkProxy.getReceiver()));
        json.add("cc", createValueSafe(mailLinkProxy.getCc()));
        json.add("subj", createValueSafe(mailLinkProxy.getSubject()));
        json.add("ts", createValueSafe(mailLinkProxy.getDate()));
        json.add("size", createValueSafe(mailLinkProxy.getFilesize()));
        // The priority is written by its constant name, which getAsPrioritySafe turns back with
        // valueOf; a null priority throws here.
        json.add("prio", createValueSafe(mailLinkProxy.getPriority().name()));
        // The attachment list is turned into an array and written as FileLinkProxy[], the same
        // shape getAsFileLinksSafe reads.
        json.add("att", jsonSerializationContext.serialize(mailLinkProxy.getAttachments().toArray(), FileLinkProxy[].class));
        return json;
    }

    /**
     * An empty string counts as absent and gives null; otherwise getAsLong parses either "2048" or
     * 2048 to 2048.
     */
    private Long getAsLongSafe(JsonObject object, String attribute) {
        if (isAvailable(object, attribute) && !object.get(attribute).getAsString().isEmpty()) {
            return object.get(attribute).getAsLong();
        }
        return null;
    }

    private String getAsStringSafe(JsonObject object, String attribute) {
        if (!isAvailable(object, attribute)) {
            return null;
        }
        return object.get(attribute).getAsString();
    }

    /**
     * The value is epoch milliseconds, as written by createValueSafe(Date); for example 1000
     * becomes one second after the epoch, and "" gives null.
     */
    private Date getAsDateSafe(JsonObject object, String attribute) {
        if (isAvailable(object, attribute) && !object.get(attribute).getAsString().isEmpty()) {
            return new Date(object.get(attribute).getAsLong());
        }
        return null;
    }

    /**
     * A missing or null key falls back to NORMAL; a name that matches no constant makes valueOf
     * throw IllegalArgumentException.
     */
    private MailPriority getAsPrioritySafe(JsonObject object, String attribute) {
        if (!isAvailable(object, attribute)) {
            return MailPriority.NORMAL;
        }
        return MailPriority.valueOf(object.get(attribute).getAsString());
    }

    /**
     * A key counts as available only if it exists and is not JSON null.
     */
    private boolean isAvailable(JsonObject object, String attribute) {
        return object.has(attribute) && !object.get(attribute).isJsonNull();
    }

    private List<FileLinkProxy> getAsFileLinksSafe(JsonObject object, String attribute, JsonDeserializationContext deserializationContext) {
        if (!isAvailable(object, attribute)) {
            return new ArrayList<>();
        }

        // getAsJsonArray casts, so a non-array value throws; Arrays.asList gives a fixed-size
        // list.
        FileLinkProxy[] fileLinks = deserializationContext.<FileLinkProxy[]>deserialize(object.getAsJsonArray(attribute), FileLinkProxy[].class);
        return Arrays.<FileLinkProxy>asList(fileLinks);
    }

    /**
     * Each overload writes JSON null for a null value, so an absent field reads back as null
     * through the matching getter.
     */
    private JsonElement createValueSafe(String value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        return new JsonPrimitive(value);
    }

    private JsonElement createValueSafe(Long value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        return new JsonPrimitive(value);
    }

    private JsonElement createValueSafe(Date value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        // Dates are written as epoch milliseconds, the form getAsDateSafe reads.
        return new JsonPrimitive(value.getTime());
    }
}
