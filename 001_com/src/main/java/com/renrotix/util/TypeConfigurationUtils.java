/*
 * Static helpers that read the type of each TypeConfiguration in a collection and turn the
 * collection into a list of data types, a list of type ids, or a map keyed by type id. Each method
 * returns an empty result for a null collection, but it does not null-check the elements or their
 * types.
 */
package com.renrotix.util;

import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.model.type.TypeConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.grails.orm.hibernate.cfg.GrailsHibernateUtil;

public class TypeConfigurationUtils extends NamedEntityUtils {

	public static List<RenrotixDataType> findAllDataTypes(Collection<TypeConfiguration> typeConfigs) {

		List<RenrotixDataType> result = new ArrayList<RenrotixDataType>();

		if (typeConfigs != null) {
			for (TypeConfiguration typeConfig : typeConfigs) {
				if (typeConfig.getType().isDataType()) {
					// A lazy Hibernate proxy of the base type cannot be cast to RenrotixDataType, so
					// it is unwrapped first.
					result.add((RenrotixDataType) GrailsHibernateUtil.unwrapIfProxy(typeConfig.getType()));
				}
			}
		}
		return result;
	}

	/**
	 * Ids are added in iteration order, and duplicates are kept.
	 */
	public static List<Long> getTypeIds(Collection<TypeConfiguration> typeConfigs) {

		List<Long> result = new ArrayList<Long>();

		if (typeConfigs != null) {
			for (TypeConfiguration typeConfig : typeConfigs) {
				result.add(typeConfig.getType().getId());
			}
		}
		return result;
	}

	/**
	 * When two configurations share a type id, the later one in iteration order replaces the
	 * earlier one, so the map can hold fewer entries than the input.
	 */
	public static Map<Long, TypeConfiguration> toTypeIdMap(Collection<TypeConfiguration> typeConfigs) {

		Map<Long, TypeConfiguration> result = new HashMap<Long, TypeConfiguration>();

		if (typeConfigs != null) {
			for (TypeConfiguration typeConfig : typeConfigs) {
				result.put(typeConfig.getType().getId(), typeConfig);
			}
		}
		return result;
	}
}
