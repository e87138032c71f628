package com.renrotix.util;

import com.renrotix.model.proxy.IScopeEntityProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScopeEntityProxyUtils {

	/**
	 * From a given collection of IScopeEntityProxys collects all server-ids and returns them. Does not return
	 * an null-reference as result.
	 * 
	 * @param entries
	 *            the list to examine, may be <code>null</code>
	 * @return the list of server ids (not <code>null</code>)
	 */
	public static List<Long> getServerIds(Collection<? extends IScopeEntityProxy> entries) {
		if (entries == null || entries.isEmpty()) return new ArrayList<>();
		List<Long> ids = new ArrayList<Long>(entries.size());
		// Entries must be non-null. Null server ids are copied as they are.
		for (IScopeEntityProxy entry : entries) {
			ids.add(entry.getServerId());
		}
		return ids;
	}

	/**
	 * From a given collection of IScopeEntityProxys collects all server-ids and returns them. Does not return
	 * an null-reference as result.
	 * 
	 * @param entries
	 *            the list to examine, may be <code>null</code>
	 * @return the set of server ids (not <code>null</code>)
	 */
	public static Set<Long> getServerIdSet(Collection<? extends IScopeEntityProxy> entries) {
		if (entries == null || entries.isEmpty()) return new HashSet<>();
		Set<Long> ids = new HashSet<Long>(entries.size());
		// Duplicate server ids collapse into one entry.
		for (IScopeEntityProxy entry : entries) {
			ids.add(entry.getServerId());
		}
		return ids;
	}

	/**
	 * Finds the proxy element in a given list with the given id and returns it.
	 * 
	 * @param <T>
	 *            The type of element in the list
	 * @param proxys
	 *            The list of proxys to search, may be <code>null</code>
	 * @param id
	 *            the id of the proxy
	 * @return the listed proxy or <code>null</code> if there is no listed element with the given id
	 */
	public static <T extends IScopeEntityProxy> T findById(Collection<T> proxys, Long id) {
		if (proxys == null) return null;

		for (T proxy : proxys) {
			// Null proxies and proxies without a server id are skipped, so a null id never
			// matches.
			if (proxy != null && proxy.getServerId() != null && proxy.getServerId().equals(id)) return proxy;
		}
		return null;
	}

	/**
	 * A proxy counts as new when its server id is null or not positive. Among non-null proxies,
	 * findAllDbIds takes exactly the rest.
	 */
	public static <T extends IScopeEntityProxy> List<T> findAllNew(Collection<T> proxys) {
		List<T> result = new ArrayList<>();
		if (proxys != null) {
			for (T proxy : proxys) {
				if (proxy != null && (proxy.getServerId() == null || proxy.getServerId() <= 0)) result.add(proxy);
			}
		}
		return result;
	}

	public static <T extends IScopeEntityProxy> List<Long> findAllDbIds(Collection<T> proxys) {
		List<Long> result = new ArrayList<>();
		if (proxys != null) {
			for (T proxy : proxys) {
				if (proxy != null && proxy.getServerId() != null && proxy.getServerId() > 0) result.add(proxy.getServerId());
			}
		}
		return result;
	}

	/**
	 * Filters the given list of IScopeEntityProxys using a list of IDs to forbid in result. Always produces a
	 * new list.
	 * 
	 * @param <T>
	 *            the type of entity
	 * @param proxys
	 *            the input list to filter. May be <code>null</code> - in that case the empty list is returned.
	 * @param denyIds
	 *            the list of ids to exclude in output
	 * @return a new list which contains all input-proxys except those whose server id is in denyIds
	 */
	public static <T extends IScopeEntityProxy> List<T> findAllExceptIds(List<T> proxys, Collection<Long> denyIds) {
		if (proxys == null || proxys.isEmpty()) return new ArrayList<T>();
		if (denyIds == null || denyIds.isEmpty()) {
			// With no ids to deny, the copy still contains any null entries.
			return new ArrayList<>(proxys);
		}
		List<T> ret = new ArrayList<T>();
		for (T proxy : proxys) {
			// Past the checks above, each proxy must be non-null.
			if (!denyIds.contains(proxy.getServerId())) {
				ret.add(proxy);
			}
		}
		return ret;
	}

	/**
	 * Input order is kept.
	 */
	public static <T extends IScopeEntityProxy> List<T> filterNull(Collection<T> entries) {
		List<T> result = new ArrayList<>();
		if (entries != null) {
			for (T entry : entries) {
				if (entry != null) result.add(entry);
			}
		}
		return result;
	}

	/**
	 * Keeps the first proxy for each server id, in iteration order. All proxies with a null id
	 * collapse into the first of them. Elements must not be null.
	 */
	public static <T extends IScopeEntityProxy> List<T> makeUniqueById(Collection<T> list) {
		if (list == null || list.size() == 0) return new ArrayList<T>();
		Set<Long> knownIds = new HashSet<Long>();
		List<T> result = new ArrayList<T>();
		for (T element : list) {
			Long id = element.getServerId();
			if (!knownIds.contains(id)) {
				knownIds.add(id);
				result.add(element);
			}
		}
		return result;
	}

}
