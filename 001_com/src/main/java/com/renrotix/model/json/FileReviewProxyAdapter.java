/*
 * Converts a FileReviewProxy to and from a flat JSON object holding six numeric ids, an optional
 * "issues" array and an optional "formula" string. Reading treats all six ids as required. Issues
 * are handed to the Gson context, so whatever adapter that Gson has registered for
 * FileReviewIssueProxy handles each element. Writing leaves out "issues" and "formula" when they
 * are null, and reading handles a missing key for each one separately.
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
import com.renrotix.model.proxy.FileReviewProxy;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileReviewProxyAdapter implements JsonSerializer<FileReviewProxy>, JsonDeserializer<FileReviewProxy> {
    @Override
    public FileReviewProxy deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        JsonObject obj = jsonElement.getAsJsonObject();
        FileReviewProxy fileReview = new FileReviewProxy();
        // Each of these six keys must be present: a missing key makes obj.get return null, so
        // getAsLong fails with a NullPointerException before any later field is read.
        fileReview.setIssueDataTypeId(obj.get("issueDataTypeId").getAsLong());
        fileReview.setIssueNodeTypeId(obj.get("issueNodeTypeId").getAsLong());
        fileReview.setIssueFileReviewEntryId(obj.get("issueFileReviewEntryId").getAsLong());
        fileReview.setIssueStatusEntryId(obj.get("issueStatusEntryId").getAsLong());
        fileReview.setMainElementEntryId(obj.get("mainElementEntryId").getAsLong());
        fileReview.setMainEntryId(obj.get("mainEntryId").getAsLong());
        List<FileReviewIssueProxy> issues;
        if (obj.has("issues")) {
            // Arrays.asList wraps the deserialized array in a fixed-size list, so code that later
            // adds to or removes from the issues list gets an UnsupportedOperationException.
            issues = Arrays.asList((FileReviewIssueProxy[]) jsonDeserializationContext.deserialize(obj.get("issues"), FileReviewIssueProxy[].class));
        } else {
            // A missing "issues" key becomes an immutable empty list rather than null. A proxy
            // written with null issues therefore reads back with an empty list.
            issues = Collections.emptyList();
        }
        fileReview.setIssues(issues);
        // Without the key, setFormula is never called and the proxy keeps whatever formula it was
        // constructed with.
        if (obj.has("formula")) {
            fileReview.setFormula(obj.get("formula").getAsString());
        }
        return fileReview;
    }

    @Override
    public JsonElement serialize(FileReviewProxy fileReview, Type type, JsonSerializationContext jsonSerializationContext) {

        JsonObject json = new JsonObject();
        json.add("issueDataTypeId", new JsonPrimitive(fileReview.getIssueDataTypeId()));
        json.add("issueNodeTypeId", new JsonPrimitive(fileReview.getIssueNodeTypeId()));
        json.add("issueFileReviewEntryId", new JsonPrimitive(fileReview.getIssueFileReviewEntryId()));
        json.add("issueStatusEntryId", new JsonPrimitive(fileReview.getIssueStatusEntryId()));
        json.add("mainElementEntryId", new JsonPrimitive(fileReview.getMainElementEntryId()));
        json.add("mainEntryId", new JsonPrimitive(fileReview.getMainEntryId()));
        // Only null is left out. An empty list is still written, as "issues": [].
        if (fileReview.getIssues() != null) {
            json.add("issues", jsonSerializationContext.serialize(fileReview.getIssues()));
        }
        if (fileReview.getFormula() != null) {
            json.add("formula", new JsonPrimitive(fileReview.getFormula()));
        }
        return json;
    }
}
