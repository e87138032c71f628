/*
 * Converts a LayoutBasedBootstrapCodeProxy to and from a JSON object with "layoutId",
 * "cssDefinitions" and "jsCode". The context id is written under "layoutId" and read back as the
 * constructor's first argument.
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
import com.renrotix.datasheet.proxy.LayoutBasedBootstrapCodeProxy;

import java.lang.reflect.Type;

public class LayoutBasedBootstrapCodeAdapter implements JsonSerializer<LayoutBasedBootstrapCodeProxy>,
		JsonDeserializer<LayoutBasedBootstrapCodeProxy> {

	@Override
	public LayoutBasedBootstrapCodeProxy deserialize(final JsonElement jsonElement,
			final Type type, final JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		final JsonObject obj = jsonElement.getAsJsonObject();
		// All three keys are required. A missing one makes obj.get return null, and the getAs call
		// then throws a NullPointerException.
		return new LayoutBasedBootstrapCodeProxy(Long.valueOf(obj.get("layoutId").getAsLong()), 
				obj.get("cssDefinitions").getAsString(), obj.get("jsCode").getAsString());
	}

	@Override
	public JsonElement serialize(final LayoutBasedBootstrapCodeProxy layoutBasedBootstrapCodeProxy,
			final Type type, final JsonSerializationContext jsonSerializationContext) {
		final JsonObject json = new JsonObject();
		json.add("layoutId", new JsonPrimitive(layoutBasedBootstrapCodeProxy.getContextId()));
		// A null CSS or JS value is written as an empty string. Reading that back gives "" rather
		// than null, so a round trip does not keep nulls.
		json.add("cssDefinitions", new JsonPrimitive(layoutBasedBootstrapCodeProxy.getCssDefinitions() == null ? "" 
				: layoutBasedBootstrapCodeProxy.getCssDefinitions()));
		json.add("jsCode", new JsonPrimitive(layoutBasedBootstrapCodeProxy.getJsCode() == null ? "" 
				: layoutBasedBootstrapCodeProxy.getJsCode()));
		return json;
	}

}
