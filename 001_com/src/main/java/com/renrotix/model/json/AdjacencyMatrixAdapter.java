/*
 * Converts an adjacency matrix proxy to and from a JSON array in which each element is an object
 * with a numeric "layoutId" and an array "targetLayoutIds". The two methods mirror each other, so
 * a written matrix reads back with the same rows and targets in the same order.
 */
package com.renrotix.model.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.renrotix.datasheet.proxy.AdjacencyMatrixProxy;
import com.renrotix.datasheet.proxy.AdjacencyMatrixRowProxy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AdjacencyMatrixAdapter implements JsonSerializer<AdjacencyMatrixProxy>, JsonDeserializer<AdjacencyMatrixProxy> {

    @Override
    public AdjacencyMatrixProxy deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // getAsJsonArray throws if the element is not an array. A row without "layoutId" or
        // "targetLayoutIds" makes obj.get return null and the next call fail, so every row needs
        // both keys. Example: [{"layoutId":3,"targetLayoutIds":[4,5]}] gives one row for layout 3
        // with targets 4 and 5.
        JsonArray array = jsonElement.getAsJsonArray();
        // An empty JSON array yields a matrix with no rows rather than an error.
        List<AdjacencyMatrixRowProxy> result = new ArrayList<>(array.size());
        for (JsonElement e : array) {
            JsonObject obj = e.getAsJsonObject();
            long layoutId = obj.get("layoutId").getAsLong();

            // Transition objects
            JsonArray targetLayoutArray = obj.get("targetLayoutIds").getAsJsonArray();
            List<Long> targetLayoutIds = new ArrayList<>(targetLayoutArray.size());
            for (JsonElement targetId : targetLayoutArray) {
                targetLayoutIds.add(targetId.getAsLong());
            }

            result.add(new AdjacencyMatrixRowProxy(layoutId, targetLayoutIds));
        }
        return new AdjacencyMatrixProxy(result);
    }

    @Override
    public JsonElement serialize(AdjacencyMatrixProxy adjacencyMatrixProxy, Type type, JsonSerializationContext context) {
        JsonArray array = new JsonArray();
        List<AdjacencyMatrixRowProxy> matrix = adjacencyMatrixProxy.getMatrix();
        // Rows are written in list order, and both keys are written for every row, which is what
        // deserialize requires.
        for (AdjacencyMatrixRowProxy row : matrix) {
            JsonObject rowJson = new JsonObject();
            rowJson.add("layoutId", new JsonPrimitive(row.getLayoutId()));

            // Transition objects
            JsonArray targetIds = new JsonArray();
            // An empty target list is written as [] and reads back as an empty list.
            for (Long targetId : row.getTargetLayoutIds()) {
                targetIds.add(new JsonPrimitive(targetId));
            }
            rowJson.add("targetLayoutIds", targetIds);

            array.add(rowJson);
        }

        return array;
    }
}
