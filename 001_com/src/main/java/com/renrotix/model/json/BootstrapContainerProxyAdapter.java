/*
 * Maps a bootstrap container proxy to one flat JSON object holding its html id, layout id, rows
 * and the layout's CSS and JS code, and rebuilds the proxy from such an object. On read, the rows
 * go through the Gson context as an array, and the layout fields are gathered into a separate
 * layout-based code proxy that is attached to the container. On write, the CSS and JS come from
 * getters on the container itself, and null strings become "", so every key the reader needs is
 * written.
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
import com.renrotix.datasheet.proxy.BootstrapContainerProxy;
import com.renrotix.datasheet.proxy.BootstrapRowProxy;
import com.renrotix.datasheet.proxy.LayoutBasedBootstrapCodeProxy;

import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * Json adapter for bootstrap container proxy.
 *
 * The layout based CSS and JS code is stored flat next to the rows.
 */
public class BootstrapContainerProxyAdapter implements JsonSerializer<BootstrapContainerProxy>, JsonDeserializer<BootstrapContainerProxy> {

    @Override
    public BootstrapContainerProxy deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        JsonObject obj = jsonElement.getAsJsonObject();

        BootstrapContainerProxy containerProxy = new BootstrapContainerProxy();
        // "rows" is required and read as an array; Arrays.asList wraps it in a fixed-size list.
        containerProxy.setRows(Arrays.<BootstrapRowProxy>asList(jsonDeserializationContext.<BootstrapRowProxy[]>deserialize(obj.get("rows"), BootstrapRowProxy[].class)));
        // htmlId is the only optional key; when it is absent the setter is not called.
        if (obj.has("htmlId")) {
            containerProxy.setHtmlId(obj.get("htmlId").getAsString());
        }

        LayoutBasedBootstrapCodeProxy codeProxy = new LayoutBasedBootstrapCodeProxy();
        // layoutId, cssDefinitions and jsCode must all be present, or obj.get returns null and the
        // following call throws.
        codeProxy.setLayoutId(obj.get("layoutId").getAsLong());
        codeProxy.setCssDefinitions(obj.get("cssDefinitions").getAsString());
        codeProxy.setJsCode(obj.get("jsCode").getAsString());
        containerProxy.setLayoutBasedCustomization(codeProxy);

        return containerProxy;
    }

    @Override
    public JsonElement serialize(BootstrapContainerProxy bootstrapContainerProxy, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject json = new JsonObject();
        // A null html id is written as "", so it reads back as an empty string, not null.
        json.add("htmlId", new JsonPrimitive(bootstrapContainerProxy.getHtmlId() == null ? "" : bootstrapContainerProxy.getHtmlId()));
        json.add("layoutId", new JsonPrimitive(bootstrapContainerProxy.getLayoutId()));
        json.add("rows", jsonSerializationContext.serialize(bootstrapContainerProxy.getRows()));
        json.add("cssDefinitions", new JsonPrimitive(bootstrapContainerProxy.getLayoutBasedCSS() == null ? "" : bootstrapContainerProxy.getLayoutBasedCSS()));
        json.add("jsCode", new JsonPrimitive(bootstrapContainerProxy.getLayoutBasedJS() == null ? "" : bootstrapContainerProxy.getLayoutBasedJS()));
        return json;
    }
}
