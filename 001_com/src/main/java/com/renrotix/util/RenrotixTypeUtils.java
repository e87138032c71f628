package com.renrotix.util;

import com.renrotix.model.proxy.LevelTypeProxy;
import com.renrotix.model.type.RenrotixAspectType;
import com.renrotix.model.type.RenrotixConnectionType;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.model.type.RenrotixNodeType;
import com.renrotix.model.type.RenrotixObjectType;
import com.renrotix.model.type.RenrotixProcessType;
import com.renrotix.model.type.RenrotixTopLevelElementType;
import com.renrotix.model.type.RenrotixType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenrotixTypeUtils extends NamedEntityUtils {

	/**
	 * Returns a filtered list of TLE types from a list of abstract RenrotixTypes.
	 */
	public static List<RenrotixTopLevelElementType> getTleTypes(Collection<? extends RenrotixType> types) {
		List<RenrotixTopLevelElementType> tleTypes = new ArrayList<>();
		for (RenrotixType type : types) {
			if (type instanceof RenrotixTopLevelElementType) tleTypes.add((RenrotixTopLevelElementType) type);
		}
		return tleTypes;
	}

	/**
	 * Returns a filtered list of ObjectType from a list of abstract RenrotixTypes.
	 */
	public static List<RenrotixObjectType> getObjectTypes(Collection<? extends RenrotixType> types) {
		List<RenrotixObjectType> objectTypes = new ArrayList<>();
		for (RenrotixType type : types) {
			if (type instanceof RenrotixObjectType) objectTypes.add((RenrotixObjectType) type);
		}
		return objectTypes;
	}

	/**
	 * Returns the first ObjectType with the given name from a list of abstract RenrotixTypes, or null.
	 */
	public static RenrotixObjectType findObjectTypeByName(Collection<? extends RenrotixType> types, String name) {
		for (RenrotixType type : types) {
			// A null name matches nothing. Every matching type must have a non-null name. The
			// first match in iteration order wins.
			if (type instanceof RenrotixObjectType && type.getName().equals(name)) return (RenrotixObjectType) type;
		}
		return null;
	}

	/**
	 * Returns a filtered list of ProcessType from a list of abstract RenrotixTypes.
	 */
	public static List<RenrotixProcessType> getProcessTypes(Collection<? extends RenrotixType> types) {
		List<RenrotixProcessType> processTypes = new ArrayList<>();
		for (RenrotixType type : types) {
			if (type instanceof RenrotixProcessType) processTypes.add((RenrotixProcessType) type);
		}
		return processTypes;
	}

	/**
	 * Returns the first ProcessType with the given name from a list of abstract RenrotixTypes, or null.
	 */
	public static RenrotixProcessType findProcessTypeByName(Collection<? extends RenrotixType> types, String name) {
		for (RenrotixType type : types) {
			if (type instanceof RenrotixProcessType && type.getName().equals(name)) return (RenrotixProcessType) type;
		}
		return null;
	}

	/**
	 * Returns a filtered list of AspectType from a list of abstract RenrotixTypes.
	 */
	public static List<RenrotixAspectType> getAspectTypes(Collection<? extends RenrotixType> types) {
		List<RenrotixAspectType> aspectTypes = new ArrayList<>();
		for (RenrotixType type : types) {
			if (type instanceof RenrotixAspectType) aspectTypes.add((RenrotixAspectType) type);
		}
		return aspectTypes;
	}

	/**
	 * Returns the first AspectType with the given name from a list of abstract RenrotixTypes, or null.
	 */
	public static RenrotixAspectType findAspectTypeByName(Collection<? extends RenrotixType> types, String name) {
		for (RenrotixType type : types) {
			if (type instanceof RenrotixAspectType && type.getName().equals(name)) return (RenrotixAspectType) type;
		}
		return null;
	}

	/**
	 * Stops at the first aspect type found. An empty collection gives false.
	 */
	public static boolean hasAspectTypes(Collection<? extends RenrotixType> types) {
		for (RenrotixType type : types) {
			if (type instanceof RenrotixAspectType) return true;
		}
		return false;
	}

	/**
	 * Returns a filtered list of NodeType from a list of abstract RenrotixTypes.
	 */
	public static List<RenrotixNodeType> getNodeTypes(Collection<? extends RenrotixType> types) {
		List<RenrotixNodeType> nodeTypes = new ArrayList<>();
		for (RenrotixType type : types) {
			if (type instanceof RenrotixNodeType) nodeTypes.add((RenrotixNodeType) type);
		}
		return nodeTypes;
	}

	/**
	 * Returns a filtered list of ConnectionType from a list of abstract RenrotixTypes.
	 */
	public static List<RenrotixConnectionType> getConnectionTypes(Collection<? extends RenrotixType> types) {
		List<RenrotixConnectionType> connectionTypes = new ArrayList<>();
		for (RenrotixType type : types) {
			if (type instanceof RenrotixConnectionType) connectionTypes.add((RenrotixConnectionType) type);
		}
		return connectionTypes;
	}

	/**
	 * Returns the first ConnectionType with the given name from a list of abstract RenrotixTypes, or null.
	 */
	public static RenrotixConnectionType findConnectionTypeByName(Collection<? extends RenrotixType> types, String name) {
		for (RenrotixType type : types) {
			if (type instanceof RenrotixConnectionType && type.getName().equals(name)) return (RenrotixConnectionType) type;
		}
		return null;
	}

	/**
	 * Returns a filtered list of Types from a list of abstract RenrotixTypes including only types without a validUntil date.
	 */
	public static <T extends RenrotixType> List<T> findAllCurrent(Collection<T> types) {
		List<T> currentTypes = new ArrayList<>();
		for (T type : types) {
			if (type.getValidUntil() == null) currentTypes.add(type);
		}
		return currentTypes;
	}

	/**
	 * Pairs a level list with the aspect's node types by position. The list is the aspect name
	 * plus " Aspect", followed by listOfLevels. A level whose name equals the node type at its
	 * index gets code 0. A differing name gets code 3 and still takes that node type's id. A level
	 * past the last node type gets id -1 and code 1. Example: aspect "A", node types [A Aspect, X,
	 * Y], levels ["X2"] gives (A Aspect, 0), (X2 with X's id, 3), (Y, 2).
	 */
	public static List<LevelTypeProxy> getLevelProxiesByAspectTypeAndLevelNames(RenrotixAspectType aspectType, List<String> listOfLevels) {
		List<RenrotixNodeType> nodeTypes = aspectType.getNodeTypes();
		List<String> levels = new ArrayList<>();
		levels.add(aspectType.getName() + " Aspect");
		levels.addAll(listOfLevels);
		List<LevelTypeProxy> levelProxies = new ArrayList<>();
		for (int i = 0; i < levels.size(); i++) {
			if (i >= nodeTypes.size()) {
				levelProxies.add(new LevelTypeProxy(levels.get(i), -1l, 1));
			} else {
				int operationType = (levels.get(i).equals(nodeTypes.get(i).getName())) ? 0 : 3;
				levelProxies.add(new LevelTypeProxy(levels.get(i), nodeTypes.get(i).getId(), operationType));
			}
		}

		// add remaining node types if needed
		if (nodeTypes.size() > levels.size()) {
			// Node types left over beyond the level list keep their own name and id and get code
			// 2.
			for (int i = levels.size(); i < nodeTypes.size(); i++) {
				levelProxies.add(new LevelTypeProxy(nodeTypes.get(i).getName(), nodeTypes.get(i).getId(), 2));
			}
		}

		return levelProxies;
	}

	/**
	 * Keyed by datasheet id, so when two types share a datasheet the later one in iteration wins.
	 * Every type needs a non-null datasheet.
	 */
	public static Map<Long, RenrotixDataType> toDatasheetIdMap(Collection<? extends RenrotixDataType> types) {
		Map<Long, RenrotixDataType> map = new HashMap<>();
		for (RenrotixDataType type : types) {
			map.put(type.getDatasheet().getId(), type);
		}
		return map;
	}

	/**
	 * One id per type, in input order, with duplicates kept.
	 */
	public static List<Long> getDatasheetIds(Collection<? extends RenrotixDataType> types) {
		List<Long> datasheetIds = new ArrayList<>();
		for (RenrotixDataType type : types) {
			datasheetIds.add(type.getDatasheet().getId());
		}
		return datasheetIds;
	}

	/**
	 * Calls contains once per type, so a set of ids keeps this linear.
	 */
	public static List<RenrotixDataType> findAllByDatasheetIds(Collection<? extends RenrotixDataType> types, Collection<Long> datasheetIds) {
		List<RenrotixDataType> result = new ArrayList<>();
		for (RenrotixDataType type : types) {
			if (datasheetIds.contains(type.getDatasheet().getId())) result.add(type);
		}
		return result;
	}

}
