/*
 * Builds one configured Gson instance behind IRenrotixJson and selects between two wire formats.
 * The format is chosen by the adapters a factory passes in as overrides: the v1 factories use the
 * named-field Locator and v1 copy-button adapters, while the v2 and current factories use the
 * array Locator and v2 copy-button adapters. The constructor merges those overrides over a fixed
 * set of default adapters, registers each one on a GsonBuilder and creates the Gson once. After
 * that, toJson and fromJson only delegate to it. Static helpers give a rough bracket-shape check
 * on raw strings and a schema-free parse into a JSON tree.
 */
package com.renrotix.model.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.proxy.BootstrapContainerProxy;
import com.renrotix.datasheet.proxy.LayoutBasedBootstrapCodeProxy;
import com.renrotix.datasheet.proxy.TypeBasedBootstrapCodeProxy;
import com.renrotix.model.proxy.CopyButtonProxy;
import com.renrotix.model.proxy.EMailLinkProxy;
import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.model.proxy.FileReviewIssueProxy;
import com.renrotix.model.proxy.FileReviewProxy;
import com.renrotix.model.proxy.Locator;
import com.renrotix.model.proxy.SearchIndexUpdateProxy;
import com.renrotix.model.proxy.SignatureProxy;
import com.renrotix.model.proxy.ViewButtonProxy;

import java.util.HashMap;
import java.util.Map;

public class RenrotixJson implements IRenrotixJson{

	/**
	 * Set once in the constructor and never reassigned afterwards. Gson instances can be shared
	 * between threads.
	 */
	Gson gson;
	
	public RenrotixJson(Map<Class, Object> overwrittenAdapters){
		GsonBuilder builder = new GsonBuilder();
		builder.disableHtmlEscaping();		

        // The override map is copied, so later changes to the caller's map do not affect this
        // instance.
        Map<Class, Object> adapters = createAdapters(overwrittenAdapters);

		registerAdapters(builder, adapters);
		
		gson = builder.create();		
	}

	/**
	 * Create GSON builder using the v1 locator and copy button adapters
	 */
	public static RenrotixJson createForV1() {
		return new RenrotixJson(createV1OverwrittenAdapters());
	}

	/**
	 * Create GSON builder using the v1 adapters and a fault tolerant view button adapter
	 */
	public static RenrotixJson createFaultTolerantButtonProxyV1() {
		// createV1OverwrittenAdapters returns a new HashMap on each call, so this put changes only
		// this instance's adapters.
		Map<Class, Object> overwrittenAdapters = createV1OverwrittenAdapters();
		overwrittenAdapters.put(ViewButtonProxy.class, new FaultTolerantViewButtonAdapter());
		return new RenrotixJson(overwrittenAdapters);
	}

	/**
	 * Create GSON builder using the v2 locator and copy button adapters
	 */
	public static RenrotixJson createForV2() {
		return new RenrotixJson(createV2OverwrittenAdapters());
	}

	/**
	 * Create GSON builder for the current format (v2)
	 */
	public static RenrotixJson createForCurrent() {
		// createForCurrent changes with createForV2, so callers using it follow the v2 format.
		return createForV2();
	}

	private static Map<Class, Object> createV1OverwrittenAdapters() {
		Map<Class, Object> overwrittenAdapters = new HashMap<>();
		overwrittenAdapters.put(Locator.class, new LocatorAdapter());
		overwrittenAdapters.put(CopyButtonProxy.class, new CopyButtonAdapter());
		return overwrittenAdapters;
	}

	private static Map<Class, Object> createV2OverwrittenAdapters() {
		Map<Class, Object> overwrittenAdapters = new HashMap<>();
		overwrittenAdapters.put(Locator.class, new LocatorAdapterV2());
		overwrittenAdapters.put(CopyButtonProxy.class, new CopyButtonAdapterV2());
		return overwrittenAdapters;
	}

	/**
	 * Overrides go in first, and each default is added only when its class is absent. An empty
	 * override map therefore gives the v2 Locator and copy-button formats.
	 */
	private Map<Class, Object> createAdapters(Map<Class, Object> overwrittenAdapters) {
		Map<Class, Object> adapters = new HashMap<>();

		for (Map.Entry<Class, Object> adapter : overwrittenAdapters.entrySet()) {
			adapters.put(adapter.getKey(), adapter.getValue());
		}

		if (!adapters.containsKey(RenrotixAmount.class)) {
			adapters.put(RenrotixAmount.class, new RenrotixAmountAdapter());
		}

		if (!adapters.containsKey(Locator.class)) {
			adapters.put(Locator.class, new LocatorAdapterV2());
		}

		if (!adapters.containsKey(CopyButtonProxy.class)) {
			adapters.put(CopyButtonProxy.class, new CopyButtonAdapterV2());
		}

		if (!adapters.containsKey(ViewButtonProxy.class)) {
			adapters.put(ViewButtonProxy.class, new ViewButtonAdapter());
		}

		if (!adapters.containsKey(SignatureProxy.class)) {
			adapters.put(SignatureProxy.class, new SignatureAdapter());
		}

		if (!adapters.containsKey(FileLinkProxy.class)) {
			adapters.put(FileLinkProxy.class, new FileLinkAdapter());
		}

		if (!adapters.containsKey(EMailLinkProxy.class)) {
		    adapters.put(EMailLinkProxy.class, new EMailFileLinkAdapter());
        }

		if (!adapters.containsKey(SearchIndexUpdateProxy.class)) {
			adapters.put(SearchIndexUpdateProxy.class, new SearchIndexUpdateAdapter());
		}

		if (!adapters.containsKey(BootstrapContainerProxy.class)) {
		    adapters.put(BootstrapContainerProxy.class, new BootstrapContainerProxyAdapter());
        }

		if (!adapters.containsKey(LayoutBasedBootstrapCodeProxy.class)) {
		    adapters.put(LayoutBasedBootstrapCodeProxy.class, new LayoutBasedBootstrapCodeAdapter());
        }

		if (!adapters.containsKey(TypeBasedBootstrapCodeProxy.class)) {
		    adapters.put(TypeBasedBootstrapCodeProxy.class, new TypeBasedBootstrapCodeAdapter());
        }

		if (!adapters.containsKey(FileReviewProxy.class)) {
		    adapters.put(FileReviewProxy.class, new FileReviewProxyAdapter());
        }

		if (!adapters.containsKey(FileReviewIssueProxy.class)) {
		    adapters.put(FileReviewIssueProxy.class, new FileReviewIssueProxyAdapter());
        }

		return adapters;
	}

	private void registerAdapters(GsonBuilder builder, Map<Class, Object> adapters){
		for (Map.Entry<Class, Object> adapter : adapters.entrySet()) {
			// registerTypeAdapter binds each adapter to its exact class, so subclasses of these
			// proxies are not routed to these adapters.
			builder.registerTypeAdapter(adapter.getKey(), adapter.getValue());
		}
	}

	@Override
	public String toJson(final Object obj) {
		return gson.toJson(obj);
	}

	@Override
	public <T> T fromJson(final String json, final Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	/**
	 * Only the first and last characters are checked, not full JSON syntax: "\"a\"" and "\"a\"b\""
	 * both return true, while a lone quote fails the length check.
	 */
	public static boolean isJsonString(String s){
		return s != null && s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"';
	}

	/**
	 * The same check with brackets: "[x]" returns true even though it is not valid JSON, and
	 * "[1,2" returns false.
	 */
	public static boolean isJsonArray(String s){
		return s != null && s.length() >= 2 && s.charAt(0) == '[' && s.charAt(s.length() - 1) == ']';
	}

	public static boolean isJsonObject(String s){
		return s != null && s.length() >= 2 && s.charAt(0) == '{' && s.charAt(s.length() - 1) == '}';
	}

	public static Object genericFromJson(final String json) {
		// Returns a JsonElement tree typed as Object. Malformed text makes JsonParser throw a
		// JsonSyntaxException.
		return JsonParser.parseString(json);
	}
}
