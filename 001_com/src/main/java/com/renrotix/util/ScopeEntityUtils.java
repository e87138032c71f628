/*
 * Static helpers for collections of IScopeEntity: they pull out ids, index entries by id, look
 * entries up by id, drop duplicate ids or null entries, and unwrap Hibernate proxies. Each method
 * walks its input once and builds a new collection, so the input collection is only read.
 */
package com.renrotix.util;

import com.renrotix.model.IScopeEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.grails.orm.hibernate.cfg.GrailsHibernateUtil;

public class ScopeEntityUtils {
	
	public static List<Long> getIds(Collection<? extends IScopeEntity> entries) {
		List<Long> ids = new ArrayList<Long>(entries.size());
		for (IScopeEntity entry : entries) {
			ids.add(entry.getId());
		}
		return ids;
	}
	
	public static Set<Long> getIdSet(Collection<? extends IScopeEntity> entries) {
		Set<Long> ids = new HashSet<Long>(entries.size());
		for (IScopeEntity entry : entries) {
			ids.add(entry.getId());
		}
		return ids;
	}
	
	/**
	 * If two entries share an id, the later one replaces the earlier, so the map can be smaller
	 * than the input.
	 */
	public static <T extends IScopeEntity> Map<Long, T> toMap(Collection<T> entries) {
		Map<Long, T> entryMap = new HashMap<Long, T>(entries.size());
		for (T entry : entries) {
			entryMap.put(entry.getId(), entry);
		}
		return entryMap;
	}
	
	/**
	 * LinkedHashMap keeps ids in first-seen order; for [A(3), B(5), C(3)] the keys are 3 then 5,
	 * and key 3 holds C.
	 */
	public static <T extends IScopeEntity> Map<Long, T> toOrderedMap(Collection<T> entries) {
		Map<Long, T> entryMap = new LinkedHashMap<Long, T>(entries.size());
		for (T entry : entries) {
			entryMap.put(entry.getId(), entry);
		}
		return entryMap;
	}
	
	/**
	 * The first entry seen for each id wins and input order is kept: ids [3, 5, 3] give the first
	 * 3 and the 5.
	 */
	public static <T extends IScopeEntity> List<T> makeUniqueById(Collection<T> list) {
		if (list.size() == 0) {
			return new ArrayList<T>();
		}
		Set<Long> knownIds = new HashSet<Long>();
		List<T> result = new ArrayList<T>();
		for (T element : list) {
			if (!knownIds.contains(element.getId())) {
				knownIds.add(element.getId());
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * This is a linear scan that returns the first match or null; a null id never matches, since
	 * Long.equals(null) is false.
	 */
	public static <T extends IScopeEntity> T findById(Collection<T> entries, Long id) {
		for (T entry : entries) {
			if (entry.getId().equals(id)) return entry;
		}
		return null;
	}
	
	/**
	 * Result order follows entries, not ids, and a null or empty ids gives an empty list.
	 */
	public static <T extends IScopeEntity> List<T> findAllByIds(Collection<T> entries, Collection<Long> ids) {
		if (ids == null || ids.size() == 0) {
			return new ArrayList<T>();
		}
		List<T> result = new ArrayList<T>();
		for (T entry : entries) {
			if (ids.contains(entry.getId())) result.add(entry);
		}
		return result;
	}
	
	public static <T extends IScopeEntity> List<T> filterNull(Collection<T> entries) {
		List<T> result = new ArrayList<T>();
		for(T entry : entries) {
			if (entry != null) {
				result.add(entry);
			}
		}
		return result;
	}
	
	/**
	 * Each step uses get(i), so the cost per step depends on the List implementation.
	 */
	public static <T extends IScopeEntity> int getIndexById(List<T> entries, Long id) {
		int length = entries.size();
		for (int i = 0; i < length; i++) {
			T entry = entries.get(i);
			if (entry.getId().equals(id)) return i;
		}
		return -1;
	}

	/**
	 * Each element goes through GrailsHibernateUtil.unwrapIfProxy and is cast back to T; the
	 * result has the same size and order as the input.
	 */
	public static <T extends IScopeEntity> List<T> unwrapIfProxy(Collection<T> entities) {
		List<T> unwrapped = new ArrayList<T>();
		for (T entity : entities) {
			unwrapped.add((T) GrailsHibernateUtil.unwrapIfProxy(entity));
		}
		return unwrapped;
	}
	
}
