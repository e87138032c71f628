/*
 * Maps a file review issue proxy to a flat JSON object of eight fields (its ids, page, author,
 * creation date and color) and back. Both directions use the same keys, every key is required on
 * read, and the creation date is stored as epoch milliseconds.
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
import com.renrotix.model.proxy.FileReviewIssueProxy;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Json adapter for file review issue proxy.
 *
 */
public class FileReviewIssueProxyAdapter implements JsonSerializer<FileReviewIssueProxy>, JsonDeserializer<FileReviewIssueProxy> {

    @Override
    public FileReviewIssueProxy deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        JsonObject obj = jsonElement.getAsJsonObject();

        FileReviewIssueProxy issue = new FileReviewIssueProxy();
        // Each key must be present, since obj.get returns null for a missing key and the chained
        // getAsLong or getAsString then throws NullPointerException.
        issue.setId(obj.get("id").getAsLong());
        issue.setElementId(obj.get("elementId").getAsLong());
        issue.setProofId(obj.get("proofId").getAsLong());
        issue.setPage(obj.get("page").getAsLong());
        issue.setOverlayId(obj.get("overlayId").getAsLong());
        issue.setAuthorId(obj.get("authorId").getAsLong());
        // Millisecond timestamp; for example 86400000 becomes one day after the epoch.
        issue.setDateCreated(new Date(obj.get("dateCreated").getAsLong()));
        issue.setColor(obj.get("color").getAsString());
        return issue;
    }

    @Override
    public JsonElement serialize(FileReviewIssueProxy issue, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject json = new JsonObject();
        json.add("id", new JsonPrimitive(issue.getId()));
        json.add("elementId", new JsonPrimitive(issue.getElementId()));
        json.add("proofId", new JsonPrimitive(issue.getProofId()));
        json.add("page", new JsonPrimitive(issue.getPage()));
        json.add("overlayId", new JsonPrimitive(issue.getOverlayId()));
        json.add("authorId", new JsonPrimitive(issue.getAuthorId()));
        // The creation date must be set, as getTime is called on it directly; it is written in the
        // millisecond form deserialize reads.
        json.add("dateCreated", new JsonPrimitive(issue.getDateCreated().getTime()));
        // Color is kept as a plain string with no format check in either direction.
        json.add("color", new JsonPrimitive(issue.getColor()));
        return json;
    }
}
