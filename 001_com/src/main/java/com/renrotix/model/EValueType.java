/*
 * Enumerates the kinds of value an input column can hold, each with a display title, a default
 * EntryValueState and, except NONE, a matching EDatasheetType that getMainEntryType returns.
 * Default values and reference checks are handed on to that datasheet type. Enum constants are
 * built before the static fields, so per-constant data such as asList is made in the constructor,
 * while LIST_TYPES is gathered afterwards by scanning values() with isListType.
 */
package com.renrotix.model;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.formula.UnmodifiableListWithId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/* input columns */
public enum EValueType {
    STRING("String") {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.STRING;
        }
    },
    CHOICE("Choice") {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.CHOICE;
        }
    },
    EXTERNAL_LINK("ExternalLink") {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.EXTERNAL_LINK;
        }

        // The five constants that override isListType to return true (EXTERNAL_LINK,
        // MULTIPLE_CHOICE, ELEMENT_LINKS, FILE_LINKS, EMAIL_FILES) form LIST_TYPES.
        @Override
        public boolean isListType() {
            return true;
        }
    },
    MULTIPLE_CHOICE("MultipleChoice") {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.MULTIPLE_CHOICE;
        }

        @Override
        public boolean isListType() {
            return true;
        }
    },
    ELEMENT_LINKS("ElementLinks") {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.ELEMENT_LINK;
        }

        @Override
        public boolean isListType() {
            return true;
        }
    },
    NUMBER("Number") {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.NUMBER;
        }
    },
    DATE("Date") {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.DATE;
        }
    },
    /**
     * Only BOOLEAN starts in the VALID state; every other constant goes through the one-argument
     * constructor and gets NOT_EVALUABLE.
     */
    BOOLEAN("Boolean", EntryValueState.VALID) {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.BOOLEAN;
        }
    },
    CONDITION("Condition") {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.CONDITION;
        }
    },
    TRAFFIC_LIGHT("TrafficLight") {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.TRAFFIC_LIGHT;
        }
    },
    FILE_LINKS("FileLinks") {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.FILE_LINK;
        }

        @Override
        public boolean isListType() {
            return true;
        }
    },
    EMAIL_FILES("EmailFiles") {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.EMAIL_FILE;
        }

        @Override
        public boolean isListType() {
            return true;
        }
    },
    ACTION_BUTTON("ActionButton") {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.ACTION_BUTTON;
        }
    },
    FILE_REVIEW("FileReview") {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.FILE_REVIEW;
        }
    },
    COPY_BUTTON("CopyButton") {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.COPY_BUTTON;
        }
    },
    VIEW_BUTTON("ViewButton") {
        @Override
        public EDatasheetType getMainEntryType() {
            return EDatasheetType.VIEW_BUTTON;
        }
    },
    /**
     * NONE keeps the base getMainEntryType, so it has no datasheet type, and its asList is null.
     */
    NONE("None"); // do a null pointer if used because it is excluded everywhere!

    private final String title;
    private final List<EValueType> asList;
    private final EntryValueState defaultState;

    /**
     * Includes NONE; Arrays.asList gives a fixed-size list over the fresh array that values()
     * returns.
     */
    public static final List<EValueType> ALL = Arrays.asList(EValueType.values());
    public static final List<EValueType> LIST_TYPES = new UnmodifiableListWithId<>(getListTypes());
    /**
     * BOOL_TYPES and BOOL_SET hold the same two constants: the list keeps their order, the EnumSet
     * gives fast membership checks.
     */
    public static final List<EValueType> BOOL_TYPES = new UnmodifiableListWithId<>(List.of(BOOLEAN, CONDITION));
    public static final Set<EValueType> BOOL_SET = EnumSet.of(BOOLEAN, CONDITION);

    private EValueType(String title) {
        this(title, EntryValueState.NOT_EVALUABLE);
    }

    private EValueType(String title, EntryValueState defaultState) {
        this.title = title;
        this.defaultState = defaultState;
        // NONE is recognised by its title and gets no list; every other constant gets a list built
        // from itself alone, made once so getAsList returns the same instance each time.
        this.asList = "None".equals(title)? null: new UnmodifiableListWithId<>(this);
    }

    @Override
    public String toString() {
        return title;
    }

    public EDatasheetType getMainEntryType() {
        return null;
    }

    public EntryValueState getDefaultState() {
        return defaultState;
    }

    public List<EValueType> getAsList() {
        return asList;
    }

    /**
     * Returns true only when no type in others has a main type that this main type
     * canBeReferencedBy; an empty collection gives true. Needs a non-null main type, so it is not
     * for NONE.
     */
    public boolean canNotBeReferencedBy(Collection<EValueType> others) {
        EDatasheetType main = this.getMainEntryType();
        for (EValueType other: others) {
            if (main.canBeReferencedBy(other.getMainEntryType())) return false;
        }
        return true;
    }

    public Object getDefaultValue() {
        EDatasheetType main = this.getMainEntryType();
        // The null check lets NONE yield null instead of reaching a datasheet type.
        return main!=null? main.getDefaultValue(): null;
    }

    /**
     * Uses toString, so MULTIPLE_CHOICE comes out as "MultipleChoice"; order follows the
     * collection's iteration and duplicates are kept.
     */
    public static List<String> collectTitles(Collection<EValueType> src) {
        List<String> c = new ArrayList<>();
        for (EValueType item: src) {
            c.add(item.toString());
        }
        return c;
    }

    /**
     * Runs from the LIST_TYPES initializer, after all constants exist, so values() is complete
     * here.
     */
    private static List<EValueType> getListTypes() {
        List<EValueType> list = new ArrayList<>();
        for (EValueType entry: EValueType.values()) {
            if (entry.isListType()) list.add(entry);
        }
        return list;
    }

    public boolean isListType() {
        return false;
    }

}
