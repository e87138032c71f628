/*
 * Models an element's lifecycle state as an enum that carries a numeric value for storage, an
 * order for ranking one state above another, and an icon CSS class. Transition, nesting and
 * reference rules live in per-constant method bodies that read private EnumSets declared after the
 * constants. Those sets are filled during class initialisation, after the constants exist, and the
 * bodies read them only when called, so the forward references resolve. Public lists and sets
 * group states for views and buttons, and the predicate methods test membership in them. Static
 * factories convert states to and from names or numeric values and throw IllegalArgumentException
 * on anything unknown.
 */
package com.renrotix.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public enum EState {
    /**
     * IMAGINARY is the only constant that overrides isReferenceAllowed, so only it may reference
     * IMAGINARY elements as well as the four default reference states.
     */
    IMAGINARY(1, 3, "renrotix-icon-state-template") {
        @Override
        public boolean isReferenceAllowed(final EState refState) {
            return EState.ALLOWED_IMAGINARY_REF_STATES.contains(refState);
        }

        @Override
        public boolean isChildStateAllowed(final EState childState) {
            return EState.ALLOWED_IMAGINARY_CHILD_STATES.contains(childState);
        }

        @Override
        public boolean canBeFollowedBy(final EState nextState) {
            return EState.POSSIBLE_IMAGINARY_NEXT_STATES.contains(nextState);
        }

        @Override
        public List<EState> getPossibleNextStates() {
            // The returned list is the shared constant itself and is fixed-size: add or remove
            // throws UnsupportedOperationException, and set would change the answer for every
            // caller, so callers must copy it before editing.
            return EState.POSSIBLE_IMAGINARY_NEXT_STATES_LIST;
        }
    },
    IN_PLANNING(2, 5, "renrotix-icon-state-in-planning") {
        @Override
        public boolean isChildStateAllowed(final EState childState) {
            return EState.ALLOWED_IN_PLANNING_CHILD_STATES.contains(childState);
        }

        @Override
        public boolean canBeFollowedBy(final EState nextState) {
            return EState.POSSIBLE_IN_PLANNING_NEXT_STATES.contains(nextState);
        }

        @Override
        public List<EState> getPossibleNextStates() {
            return EState.POSSIBLE_IN_PLANNING_NEXT_STATES_LIST;
        }
    },
    ACTIVE(3, 7, "renrotix-icon-state-active") {
        @Override
        public boolean isChildStateAllowed(final EState childState) {
            return EState.ALLOWED_ACTIVE_CHILD_STATES.contains(childState);
        }

        @Override
        public boolean canBeFollowedBy(final EState nextState) {
            return EState.POSSIBLE_ACTIVE_NEXT_STATES.contains(nextState);
        }

        @Override
        public List<EState> getPossibleNextStates() {
            return EState.POSSIBLE_ACTIVE_NEXT_STATES_LIST;
        }
    },
    ON_HOLD(4, 6, "renrotix-icon-state-on-hold") {
        @Override
        public boolean isChildStateAllowed(final EState childState) {
            return EState.ALLOWED_ON_HOLD_CHILD_STATES.contains(childState);
        }

        @Override
        public boolean canBeFollowedBy(final EState nextState) {
            return EState.POSSIBLE_ON_HOLD_NEXT_STATES.contains(nextState);
        }

        @Override
        public List<EState> getPossibleNextStates() {
            return EState.POSSIBLE_ON_HOLD_NEXT_STATES_LIST;
        }
    },
    CLOSED(5, 4, "renrotix-icon-state-closed") {
        @Override
        public boolean isChildStateAllowed(final EState childState) {
            return EState.ALLOWED_CLOSED_CHILD_STATES.contains(childState);
        }

        @Override
        public boolean canBeFollowedBy(final EState nextState) {
            return EState.POSSIBLE_CLOSED_NEXT_STATES.contains(nextState);
        }

        @Override
        public List<EState> getPossibleNextStates() {
            return EState.POSSIBLE_CLOSED_NEXT_STATES_LIST;
        }
    },
    /**
     * The second argument is the ranking order, not the value: REJECTED has the lowest order (1),
     * so it dominates every other state, while ACTIVE (7) dominates none.
     */
    REJECTED(6, 1, "renrotix-icon-state-rejected") {
        @Override
        public boolean isChildStateAllowed(final EState childState) {
            return EState.ALLOWED_REJECTED_CHILD_STATES.contains(childState);
        }

        @Override
        public boolean canBeFollowedBy(final EState nextState) {
            return EState.POSSIBLE_REJECTED_NEXT_STATES.contains(nextState);
        }

        @Override
        public List<EState> getPossibleNextStates() {
            return EState.POSSIBLE_REJECTED_NEXT_STATES_LIST;
        }
    },
    ARCHIVED(7, 2, "renrotix-icon-state-archive") {
        @Override
        public boolean isChildStateAllowed(final EState childState) {
            return EState.ALLOWED_ARCHIVED_CHILD_STATES.contains(childState);
        }

        @Override
        public boolean canBeFollowedBy(final EState nextState) {
            return EState.POSSIBLE_ARCHIVED_NEXT_STATES.contains(nextState);
        }

        @Override
        public List<EState> getPossibleNextStates() {
            return EState.POSSIBLE_ARCHIVED_NEXT_STATES_LIST;
        }
    };

    /**
     * Fixed-size list in declaration order, which is also value order 1 to 7;
     * POSSIBLE_ACTION_BUTTON_STATES and POSSIBLE_VIEW_BUTTON_STATES point at this same list
     * object.
     */
    public static final List<EState> ALL = Arrays.asList(values());

    public static final Set<EState> ACTIVE_STATES = EnumSet.of(IN_PLANNING, ACTIVE, ON_HOLD);
    public static final List<EState> CREATION_STATES = Arrays.asList(IMAGINARY, IN_PLANNING, ACTIVE);
    private static final Set<EState> VALID_CREATION_STATES = EnumSet.copyOf(CREATION_STATES);
    public static final List<EState> EDITABLE_STATES = Arrays.asList(IMAGINARY, IN_PLANNING, ACTIVE, ON_HOLD);
    public static final Set<EState> LOGIN_STATES = EnumSet.of(ACTIVE, ON_HOLD);
    public static final Set<EState> STATES_WITHOUT_VALUE_EVALUATION = EnumSet.of(CLOSED, ARCHIVED, REJECTED);
    public static final List<EState> CURRENT_STATES = Arrays.asList(IMAGINARY, IN_PLANNING, ACTIVE, ON_HOLD, CLOSED);
    public static final Set<EState> FINAL_STATES = EnumSet.of(ARCHIVED, REJECTED);
    public static final List<EState> RENAMED_BY_IDENTIFIER = Arrays.asList(IN_PLANNING, ACTIVE, ON_HOLD, CLOSED);
	/**
	 * The relevance order used for listing is independent of the order field used by dominates:
	 * here ACTIVE comes first, whereas by order REJECTED ranks highest.
	 */
	public static final List<EState> STATES_ORDERED_BY_RELEVANCE = Arrays.asList(ACTIVE, ON_HOLD, IN_PLANNING, IMAGINARY, CLOSED, ARCHIVED, REJECTED);
	public static final List<EState> KANBAN_STATES = Arrays.asList(IN_PLANNING, ACTIVE, ON_HOLD, CLOSED, ARCHIVED);
	public static final List<EState> CALENDAR_STATES = Arrays.asList(IN_PLANNING, ACTIVE, ON_HOLD, CLOSED, ARCHIVED);
	public static final Set<EState> GANTT_STATES = EnumSet.of(IN_PLANNING, ACTIVE, ON_HOLD, CLOSED);
	public static final List<EState> TASK_VIEW_STATES = Arrays.asList(IN_PLANNING, ACTIVE, ON_HOLD, CLOSED);
	public static final List<EState> TABLEVIEW_STATES = Arrays.asList(IMAGINARY, IN_PLANNING, ACTIVE, ON_HOLD, CLOSED, ARCHIVED, REJECTED);
	public static final List<EState> DEFAULT_TABLEVIEW_STATES = Arrays.asList(IN_PLANNING, ACTIVE, ON_HOLD, CLOSED);
	public static final List<EState> POSSIBLE_ACTION_BUTTON_STATES = ALL;
	public static final List<EState> POSSIBLE_ACTION_BUTTON_SET_STATES = Arrays.asList(ACTIVE, ON_HOLD, CLOSED, ARCHIVED, REJECTED);
	/**
	 * Shares the CURRENT_STATES list object rather than holding its own copy.
	 */
	public static final List<EState> POSSIBLE_COPY_BUTTON_STATES = CURRENT_STATES;
	public static final List<EState> POSSIBLE_CONNECTION_BUTTON_STATES = Arrays.asList(IMAGINARY, IN_PLANNING, ACTIVE);
	public static final List<EState> POSSIBLE_VIEW_BUTTON_STATES = ALL;

    /**
     * The public list and the private set copy below hold the same four states; the set backs the
     * default isReferenceAllowed, and IMAGINARY and the two final states are left out.
     */
    public static final List<EState> ALLOWED_REF_STATE_LIST = Arrays.asList(IN_PLANNING, ACTIVE, ON_HOLD, CLOSED);
    public static final List<EState> IMAGINARY_AS_LIST = Collections.singletonList(IMAGINARY);
    private static final Set<EState> ALLOWED_REF_STATES = EnumSet.copyOf(ALLOWED_REF_STATE_LIST);
    private static final Set<EState> ALLOWED_IMAGINARY_REF_STATES = EnumSet.of(IMAGINARY, IN_PLANNING, ACTIVE, ON_HOLD, CLOSED);
    /**
     * Each child set contains its own parent state and REJECTED; ACTIVE's set holds all seven
     * states, and REJECTED's holds only itself.
     */
    private static final Set<EState> ALLOWED_IMAGINARY_CHILD_STATES = EnumSet.of(IMAGINARY, ARCHIVED, REJECTED);
    private static final Set<EState> ALLOWED_IN_PLANNING_CHILD_STATES = EnumSet.of(IMAGINARY, IN_PLANNING, ARCHIVED, REJECTED);
    private static final Set<EState> ALLOWED_ACTIVE_CHILD_STATES = EnumSet.of(IMAGINARY, IN_PLANNING, ACTIVE, ON_HOLD, CLOSED, ARCHIVED, REJECTED);
    private static final Set<EState> ALLOWED_ON_HOLD_CHILD_STATES = EnumSet.of(IMAGINARY, IN_PLANNING, ON_HOLD, CLOSED, ARCHIVED, REJECTED);
    private static final Set<EState> ALLOWED_CLOSED_CHILD_STATES = EnumSet.of(IMAGINARY, CLOSED, ARCHIVED, REJECTED);
    private static final Set<EState> ALLOWED_ARCHIVED_CHILD_STATES = EnumSet.of(ARCHIVED, REJECTED);
    private static final Set<EState> ALLOWED_REJECTED_CHILD_STATES = EnumSet.of(REJECTED);

    /**
     * Each state has a list, kept in declared order and returned by getPossibleNextStates, and an
     * EnumSet copy used by canBeFollowedBy. Every list contains its own state, so staying put
     * counts as a valid transition, and every list contains REJECTED. EnumSet.copyOf throws
     * IllegalArgumentException on an empty collection, so none of these lists may be emptied.
     */
    private static final List<EState> POSSIBLE_IMAGINARY_NEXT_STATES_LIST = Arrays.asList(IMAGINARY, ARCHIVED, REJECTED);
    private static final Set<EState> POSSIBLE_IMAGINARY_NEXT_STATES = EnumSet.copyOf(POSSIBLE_IMAGINARY_NEXT_STATES_LIST);
    private static final List<EState> POSSIBLE_IN_PLANNING_NEXT_STATES_LIST = Arrays.asList(IN_PLANNING, ACTIVE, ARCHIVED, REJECTED);
    private static final Set<EState> POSSIBLE_IN_PLANNING_NEXT_STATES = EnumSet.copyOf(POSSIBLE_IN_PLANNING_NEXT_STATES_LIST);
    private static final List<EState> POSSIBLE_ACTIVE_NEXT_STATES_LIST = Arrays.asList(ACTIVE, ON_HOLD, CLOSED, ARCHIVED, REJECTED);
    private static final Set<EState> POSSIBLE_ACTIVE_NEXT_STATES = EnumSet.copyOf(POSSIBLE_ACTIVE_NEXT_STATES_LIST);
    private static final List<EState> POSSIBLE_ON_HOLD_NEXT_STATES_LIST = Arrays.asList(ACTIVE, ON_HOLD, CLOSED, ARCHIVED, REJECTED);
    private static final Set<EState> POSSIBLE_ON_HOLD_NEXT_STATES = EnumSet.copyOf(POSSIBLE_ON_HOLD_NEXT_STATES_LIST);
    private static final List<EState> POSSIBLE_CLOSED_NEXT_STATES_LIST = Arrays.asList(CLOSED, ARCHIVED, REJECTED);
    private static final Set<EState> POSSIBLE_CLOSED_NEXT_STATES = EnumSet.copyOf(POSSIBLE_CLOSED_NEXT_STATES_LIST);
    private static final List<EState> POSSIBLE_ARCHIVED_NEXT_STATES_LIST = Arrays.asList(ARCHIVED, REJECTED);
    private static final Set<EState> POSSIBLE_ARCHIVED_NEXT_STATES = EnumSet.copyOf(POSSIBLE_ARCHIVED_NEXT_STATES_LIST);
    /**
     * REJECTED can be followed only by itself, which makes it terminal.
     */
    private static final List<EState> POSSIBLE_REJECTED_NEXT_STATES_LIST = Collections.singletonList(REJECTED);
    private static final Set<EState> POSSIBLE_REJECTED_NEXT_STATES = EnumSet.copyOf(POSSIBLE_REJECTED_NEXT_STATES_LIST);

    /**
     * Numeric code, 1 to 7 in declaration order; createFrom(int) and toIntList map through it.
     */
    private final int value;
    /**
     * Rank read only by dominates; a lower number ranks higher.
     */
    private final int order;

	private final String iconClass;

	EState(int value, int order, String iconClass) {
        this.value = value;
        this.order = order;
		this.iconClass = iconClass;
	}

    
    public String getIconClass() {
    	return iconClass;
    }


    public int getValue() {
        return value;
    }

    /**
     * True when this state's order is strictly lower than the other's. For example, CLOSED (4)
     * dominates ACTIVE (7) but not ARCHIVED (2), and no state dominates itself. A null argument
     * throws NullPointerException.
     */
    public boolean dominates(EState state) {
        return order < state.order;
    }

    /**
     * Default for every constant except IMAGINARY: only IN_PLANNING, ACTIVE, ON_HOLD and CLOSED
     * may be referenced, and EnumSet.contains returns false for null.
     */
    public boolean isReferenceAllowed(EState refState) {
        return ALLOWED_REF_STATES.contains(refState);
    }


    /**
     * Each of the seven constants overrides this method and the two below it; these bodies would
     * answer only for a constant that has no override of its own.
     */
    public boolean isChildStateAllowed(final EState childState) {
        return false;
    }


    public boolean canBeFollowedBy(final EState nextState) {
        return false;
    }


    public List<EState> getPossibleNextStates() {
        return Collections.emptyList();
    }


    public boolean isValidCreationState() {
        // True for IMAGINARY, IN_PLANNING and ACTIVE, the contents of CREATION_STATES, checked
        // through its EnumSet copy.
        return VALID_CREATION_STATES.contains(this);
    }

    public boolean isValidLoginState() {
        return LOGIN_STATES.contains(this);
    }

    public boolean isValidGanttState() {
        return GANTT_STATES.contains(this);
    }

    public boolean isFinal() {
        return FINAL_STATES.contains(this);
    }

    public boolean valuesAreFrozen() {
        return STATES_WITHOUT_VALUE_EVALUATION.contains(this);
    }

    /**
     * True only for IMAGINARY, IN_PLANNING and ACTIVE: the frozen states are excluded, and ON_HOLD
     * is excluded separately even though its values are not frozen.
     */
    public boolean valuesCanBeWritten() {
        return !valuesAreFrozen() && this != ON_HOLD;
    }

    /**
     * False only for ARCHIVED and REJECTED.
     */
    public boolean elementCanBeRenamed() {
        return !isFinal();
    }

    public boolean isImaginary() {
        return this == IMAGINARY;
    }

    /**
     * Equivalent to not frozen, so false for CLOSED, ARCHIVED and REJECTED.
     */
    public boolean canSign() {
        return !valuesAreFrozen();
    }

    /**
     * Maps each name through createFrom(String), keeping order and duplicates; the first unknown
     * name throws, so no partial list is returned.
     */
    public static List<EState> createListFrom(Collection<String> names) {
        final List<EState> states = new ArrayList<>();
        for (String name : names) {
            states.add(createFrom(name));
        }
        return states;

    }

    public static List<EState> createListFrom(String[] names) {
        final List<EState> states = new ArrayList<>();
        for (String name : names) {
            states.add(createFrom(name));
        }
        return states;
    }

    /**
     * Each Long is narrowed with intValue, so an id above the int range wraps: 4294967299 becomes
     * 3 and yields ACTIVE. A null element throws NullPointerException.
     */
    public static List<EState> createListFromIds(Collection<Long> ids) {
        final List<EState> states = new ArrayList<>();
        for (Long id : ids) {
            states.add(createFrom(id.intValue()));
        }
        return states;

    }

    /**
     * No constant overrides toString, so each entry is the constant name, and the result
     * round-trips through createFrom(String).
     */
    public static List<String> toStringList(Collection<EState> states) {
        List<String> result = new ArrayList<>();
        for (EState state : states) {
            result.add(state.toString());
        }
        return result;
    }

    /**
     * Inverse of createListFromIds: ON_HOLD gives 4, and 4 maps back to ON_HOLD.
     */
    public static List<Integer> toIntList(Collection<EState> states) {
        List<Integer> result = new ArrayList<>();
        for (EState state : states) {
            result.add(state.value);
        }
        return result;
    }

    /**
     * Matching is case-sensitive, and PLANNING and ONHOLD are accepted as aliases besides the
     * constant names. Null matches no branch and throws IllegalArgumentException, as does
     * "active".
     */
    public static EState createFrom(String text) {
        if ("IMAGINARY".equals(text)) {
            return IMAGINARY;
        } else if ("PLANNING".equals(text) || "IN_PLANNING".equals(text)) {
            return IN_PLANNING;
        } else if ("ACTIVE".equals(text)) {
            return ACTIVE;
        } else if ("ONHOLD".equals(text) || "ON_HOLD".equals(text)) {
            return ON_HOLD;
        } else if ("CLOSED".equals(text)) {
            return CLOSED;
        } else if ("REJECTED".equals(text)) {
            return REJECTED;
        } else if ("ARCHIVED".equals(text)) {
            return ARCHIVED;
        } else {
            throw new IllegalArgumentException("Invalid state text: " + text);
        }
    }

    /**
     * Linear scan over the seven values; any number outside 1 to 7, such as 0, throws.
     */
    public static EState createFrom(int value) {
        for (EState state : values()) {
            if (state.getValue() == value) {
                return state;
            }
        }
        throw new IllegalArgumentException("Invalid state value: " + value);
    }
}
