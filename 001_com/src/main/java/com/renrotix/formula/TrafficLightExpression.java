/*
 * A two-operand expression, with operands named yellow and red, whose per-value result is an
 * immutable pair of the left and right values. Its type rules come from a table of {result, left,
 * right} triples in which the operands are only BOOLEAN or CONDITION. Any mix of those operand
 * types can produce a TRAFFIC_LIGHT, CONDITION or BOOLEAN result.
 */
package com.renrotix.formula;

import com.renrotix.model.EValueType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrafficLightExpression extends AbstractLeftRightExpression {

	/**
	 * YELLOW and RED equal the indexes 0 and 1 of the pair built by calculateSingle.
	 */
	public static final int YELLOW = 0;
	public static final int RED = 1;
	public static final int GREEN = 2;

	/**
	 * Wrapping in UnmodifiableListWithId gives the list an id, which ValueTypeDetector needs
	 * before it caches results for a list.
	 */
	public static final List<EValueType> ALLOWED_TYPES = new UnmodifiableListWithId<>(
			new ArrayList<>(
					Arrays.asList(
							EValueType.TRAFFIC_LIGHT,
							EValueType.BOOLEAN,
							EValueType.CONDITION)));

	// { TrafficLight type (result), param a type, param b type }
	private static final List<List<EValueType>> ALLOWED_TYPE_COMBOS = List.of(
			List.of(EValueType.TRAFFIC_LIGHT, EValueType.CONDITION, EValueType.CONDITION),
			List.of(EValueType.TRAFFIC_LIGHT, EValueType.BOOLEAN, EValueType.CONDITION),
			List.of(EValueType.TRAFFIC_LIGHT, EValueType.CONDITION, EValueType.BOOLEAN),
			List.of(EValueType.TRAFFIC_LIGHT, EValueType.BOOLEAN, EValueType.BOOLEAN),

			List.of(EValueType.CONDITION, EValueType.CONDITION, EValueType.CONDITION),
			List.of(EValueType.CONDITION, EValueType.BOOLEAN, EValueType.CONDITION),
			List.of(EValueType.CONDITION, EValueType.CONDITION, EValueType.BOOLEAN),
			List.of(EValueType.CONDITION, EValueType.BOOLEAN, EValueType.BOOLEAN),

			List.of(EValueType.BOOLEAN, EValueType.CONDITION, EValueType.CONDITION),
			List.of(EValueType.BOOLEAN, EValueType.BOOLEAN, EValueType.CONDITION),
			List.of(EValueType.BOOLEAN, EValueType.CONDITION, EValueType.BOOLEAN),
			List.of(EValueType.BOOLEAN, EValueType.BOOLEAN, EValueType.BOOLEAN)
			);

	public TrafficLightExpression(IExpression yellow, IExpression red) {
		super(yellow, red);
	}

	@Override
	protected Object calculateSingle(EvaluateParams params, Object left, Object right) {
		// List.of throws NullPointerException if either value is null.
		return List.<Object>of(left, right);
	}

	@Override
	protected List<List<EValueType>> getAllowedTypeCombinations() {
		return ALLOWED_TYPE_COMBOS;
	}

	@Override
	protected List<EValueType> getAllowedTypes() {
		return ALLOWED_TYPES;
	}

}
