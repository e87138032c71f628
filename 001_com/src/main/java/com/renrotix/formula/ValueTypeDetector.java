/*
 * Works out which result types a two-operand expression can have. It starts from the types each
 * operand can take and a table of {result, left, right} triples. A triple contributes its result
 * when the left types contain its second entry and the right types contain its third. Results go
 * into a shared static map keyed by the ids of the three lists. This only happens when all three
 * are UnmodifiableListWithId; otherwise the types are recomputed on every call.
 */
package com.renrotix.formula;

import com.renrotix.model.EValueType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ValueTypeDetector {

	/**
	 * ConcurrentHashMap allows concurrent reads and writes, and entries are never removed. Two
	 * threads missing the same key both compute and put the same types.
	 */
	private static final Map<String, List<EValueType>> cache = new ConcurrentHashMap<>();

	public static List<EValueType> getPossibleTypesOfLeftRightExpression(
			IExpression left, IExpression right,
			EvaluateParams params,
			List<List<EValueType>> allCombos) {
		List<EValueType> leftPossibleTypes = left.getPossibleTypesOf(params);
		List<EValueType> rightPossibleTypes = right.getPossibleTypesOf(params);

		List<EValueType> types = getCachedTypes(leftPossibleTypes, rightPossibleTypes, allCombos);
		if (types == null) {
			types = getPossibleTypesOf(leftPossibleTypes, rightPossibleTypes, allCombos);
			addTypesToCache(leftPossibleTypes, rightPossibleTypes, allCombos, types);
		}
		return types;
	}

	private static List<EValueType> getCachedTypes(List<EValueType> leftTypes, List<EValueType> rightTypes,
			List combos) {
		if (!(leftTypes instanceof UnmodifiableListWithId)
				|| !(rightTypes instanceof UnmodifiableListWithId)
				|| !(combos instanceof UnmodifiableListWithId)) {
			// null means "not cached". An empty computed list is stored as an empty list, so it is
			// found on the next lookup.
			return null;
		}
		String key = getMapKey(
				(UnmodifiableListWithId<EValueType>)leftTypes,
				(UnmodifiableListWithId<EValueType>)rightTypes,
				(UnmodifiableListWithId)combos);
		return cache.get(key);
	}

	private static void addTypesToCache(List<EValueType> leftTypes, List<EValueType> rightTypes,
			List combos,
			List<EValueType> types) {
		if (!(leftTypes instanceof UnmodifiableListWithId)
				|| !(rightTypes instanceof UnmodifiableListWithId)
				|| !(combos instanceof UnmodifiableListWithId)) {
			return;
		}
		String key = getMapKey(
				(UnmodifiableListWithId<EValueType>)leftTypes,
				(UnmodifiableListWithId<EValueType>)rightTypes,
				(UnmodifiableListWithId)combos);
		// The HashSet drops duplicate result types before storing, and the stored order follows
		// the set rather than the table.
		cache.put(key, new UnmodifiableListWithId<>(new ArrayList<>(new HashSet<>(types))));
	}

	private static String getMapKey(UnmodifiableListWithId listA, UnmodifiableListWithId listB, UnmodifiableListWithId listC) {
		// The key joins the three ids with hyphens, so the same three lists always map to the same
		// entry.
		return listA.getId() + "-" + listB.getId() + "-" + listC.getId();
	}

	private static List<EValueType> getPossibleTypesOf(List<EValueType> leftPossibleTypes, List<EValueType> rightPossibleTypes, List<List<EValueType>> allCombos) {
		List<EValueType> possibleTypes = new ArrayList<>();
		// Example with left {BOOLEAN} and right {BOOLEAN} on the traffic-light table: the rows
		// ending BOOLEAN, BOOLEAN match, giving TRAFFIC_LIGHT, CONDITION and BOOLEAN.
		for (List<EValueType> typeTriple: allCombos) {
			if (leftPossibleTypes.contains(typeTriple.get(1))
					&& rightPossibleTypes.contains(typeTriple.get(2))) {
				possibleTypes.add(typeTriple.get(0));
			}
		}
		return possibleTypes;
	}
}
