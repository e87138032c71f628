/*
 * Maps the entry type names that come with datasheet values to parsers that turn a value's map
 * form into a ScopeValue. getTypeFor picks the constant by its title, and each constant's
 * createValue hands its own value parser to the shared protected createValue, which reads the
 * entryId, state, isFormula and timestamp common to all types. Timestamps are parsed once per
 * distinct string and kept in a static cache shared by all constants until forceCacheInvalidation
 * clears it. A parser returning null makes the result a NullScopeValue.
 */
package com.renrotix.external.rest.model;

import java.math.BigDecimal;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.apache.log4j.Logger;

public enum ScopeEntryType {

    BOOLEAN("Boolean") {
        @Override
        public ScopeValue createValue(Map<String, Object> mapRepresentation) {
            // The raw value passes through unchanged, whatever its type in the map.
            return createValue(value -> value, mapRepresentation);
        }
    },
    CONDITION("Condition") {
        @Override
        public ScopeValue createValue(Map<String, Object> mapRepresentation) {
            // A condition value is read exactly like a boolean.
            return BOOLEAN.createValue(mapRepresentation);
        }
    },
    CHOICE("Choice") {
        @Override
        public ScopeValue createValue(Map<String, Object> mapRepresentation) {
            return createValue(value -> value, mapRepresentation);
        }
    },
    MULTIPLE_CHOICE("MultipleChoice") {
        @Override
        public ScopeValue createValue(Map<String, Object> mapRepresentation) {
            return createValue(
                value -> {
                    // Only a list is kept; any other value, such as a single string, becomes null
                    // and so yields a NullScopeValue.
                    if ((value != null) && (value instanceof List)) {
                        return (List) value;
                    }
                    return null;
                },
                mapRepresentation
            );
        }
    },
    DATE("Date") {
        @Override
        public ScopeValue createValue(Map<String, Object> mapRepresentation) {
            // Parses an ISO-8601 zoned date-time into a Date; an unparsable string fails the whole
            // value, unlike a bad timestamp, which is only logged.
            return createValue(value -> {
                String dateAsString = (String) value;
                if (dateAsString == null) {
                    return null;
                }
                try {
                    return new Date(ZonedDateTime.parse(dateAsString).toInstant().toEpochMilli());
                } catch (DateTimeParseException e) {
                    throw new RuntimeException("Unable to parse date " + dateAsString);
                }
            }, mapRepresentation);
        }
    },
    ELEMENT_LINK("ElementLinks") {
        @Override
        public ScopeValue createValue(Map<String, Object> mapRepresentation) {
            return createValue(value -> {
                    if ( (value != null) && (value instanceof List)) {
                        List<TypedScopeEntity> result = new ArrayList<>();
                        List<Map<String,Object>> elementLinks = (List) value;
                        for (Map<String,Object> elementLink : elementLinks) {
                            // Each link map becomes an element entity whose id comes from
                            // getElementLinkId and whose name is the map's name field.
                            result.add(new TypedScopeEntity(getElementLinkId(elementLink), (String) elementLink.get("name"), ScopeEntityType.ELEMENT));
                        }
                        return result;
                    }
                    return null;
                }
                ,mapRepresentation);
        }
    },
    FILE_LINKS("FileLinks") {
        @Override
        public ScopeValue createValue(Map<String, Object> mapRepresentation) {
            return createValue(value -> {
                    if ( (value != null) && (value instanceof List)) {
                        List<TypedScopeEntity> result = new ArrayList<>();
                        List<Map<String,Object>> fileLinks = (List) value;
                        for (Map<String,Object> fileLink : fileLinks) {
                            // Each link map needs attachmentId and filename; the id is parsed from
                            // its string form, so numeric and string ids both work.
                            result.add(new TypedScopeEntity(Long.valueOf(fileLink.get("attachmentId").toString()), fileLink.get("filename").toString(), ScopeEntityType.ATTACHMENT));
                        }
                        return result;
                    }
                    return null;
                }
                ,mapRepresentation);
        }
    },
    IMAGE("Image") {
        @Override
        public ScopeValue createValue(Map<String, Object> mapRepresentation) {
            // Images share the file-link format.
            return FILE_LINKS.createValue(mapRepresentation);
        }
    },
    SPREADSHEET_FILE("SpreadsheetFile") {
        @Override
        public ScopeValue createValue(Map<String, Object> mapRepresentation) {
            // Spreadsheet files share the file-link format too.
            return FILE_LINKS.createValue(mapRepresentation);
        }
    },
    NUMBER("Number") {
        @Override
        public ScopeValue createValue(Map<String, Object> mapRepresentation) {
            return createValue(value -> {
                    if ( (value != null) && (value instanceof Map)) {
                        Map<String,Object> numberParams = (Map) value;
                        // Expects a map holding a BigDecimal under value and a unit string; any
                        // non-map value yields a NullScopeValue.
                        return new ScopeNumber((BigDecimal) numberParams.get("value"), (String) numberParams.get("unit"));
                    }
                    return  null;
                },
                mapRepresentation);
        }
    },
    RICHTEXT("RichText") {
        @Override
        public ScopeValue createValue(Map<String, Object> mapRepresentation) {
            return createValue(value -> value, mapRepresentation);
        }
    },
    STRING("String") {
        @Override
        public ScopeValue createValue(Map<String, Object> mapRepresentation) {
            return createValue(value -> value, mapRepresentation);
        }
    },
    EMAIL_LINK("Email") {
        @Override
        public ScopeValue createValue(Map<String, Object> mapRepresentation) {
            return createValue(value -> value, mapRepresentation);
        }
    },
    EXTERNAL_LINK("ExternalLinks") {
        @Override
        public ScopeValue createValue(Map<String, Object> mapRepresentation) {
            return createValue(value -> value, mapRepresentation);
        }
    },
    UNSUPPORTED("Unsupported") { // fallback for entry types not known here
        @Override
        public ScopeValue createValue(Map<String, Object> mapRepresentation) {
            return createValue(value -> value, mapRepresentation);
        }
    };

    private final static Logger logger = Logger.getLogger(ScopeEntryType.class);

    /**
     * Parsed timestamps keyed by their raw string, in a concurrent map so parsing on several
     * threads can share it.
     */
    private static final Map<String, Date> dateCache = new ConcurrentHashMap<>();

    /**
     * Matches the title case-insensitively, not the constant name: "elementlinks" gives
     * ELEMENT_LINK and "email" gives EMAIL_LINK, but "ELEMENT_LINK" matches no title and falls
     * back to UNSUPPORTED.
     */
    public static ScopeEntryType getTypeFor(String name) {
        name = name.toUpperCase();
        for (ScopeEntryType type : ScopeEntryType.values()) {
            String normalized = type.title.toUpperCase();
            if (normalized.equals(name)) {
                return type;
            }
        }
        logger.info("Unknown entry type " + name + " found. Map entry type to UNSUPPORTED");
        return ScopeEntryType.UNSUPPORTED;
    }

    /**
     * Clearing only costs later re-parsing; values already built keep their Date objects.
     */
    public static void forceCacheInvalidation() {
        dateCache.clear();
    }

    public abstract ScopeValue createValue(Map<String, Object> mapRepresentation);

    private String title;

    public String getTitle() {
        return title;
    }

    ScopeEntryType(String title) {
        this.title = title;
    }

    /**
     * Picks the first non-zero id in the order connection, node, aspect, object, with zero meaning
     * absent; connectionId 0 and nodeId 42 give 42, and when the first three are all zero the
     * object id is returned even if it is zero too.
     */
    private static Long getElementLinkId(Map<String, Object> elementLinkAttrs) {
        Long connectionId = Long.valueOf(elementLinkAttrs.get("connectionId").toString());
        if (!connectionId.equals(0L)) {
            return connectionId;
        }

        Long nodeId = Long.valueOf(elementLinkAttrs.get("nodeId").toString());
        if (!nodeId.equals(0L)) {
            return nodeId;
        }

        Long aspectId = Long.valueOf(elementLinkAttrs.get("aspectId").toString());
        if (!aspectId.equals(0L)) {
            return aspectId;
        }

        return Long.valueOf(elementLinkAttrs.get("objectId").toString());
    }

    /**
     * Checks the cache before parsing; a timestamp that fails to parse is logged, left null and
     * not cached, so it is parsed again for every later value carrying it.
     */
    protected ScopeValue createValue(Function<Object, Object> valueParser, Map<String, Object> mapRepresentation) {
        String timestampAsString = (String) mapRepresentation.get("timestamp");
        Date timestamp = dateCache.get(timestampAsString);
        if (timestamp == null) {
            try {
                timestamp = new Date(ZonedDateTime.parse((String) mapRepresentation.get("timestamp")).toInstant().toEpochMilli());
                dateCache.putIfAbsent(timestampAsString, timestamp);
            } catch (DateTimeParseException e) {
                logger.warn("Can not parse timestamp " + mapRepresentation.get("timestamp") + " for entry id " + mapRepresentation.get("entryId") + ". Using  null instead!", e);
            }
        }
        // The entry id is read through its string form so any numeric type in the map works; the
        // state must match an EntryValueState name exactly.
        Long entryId = Long.valueOf(mapRepresentation.get("entryId").toString());
        EntryValueState valueState = EntryValueState.valueOf((String) mapRepresentation.get("state"));
        Boolean isFormula = (Boolean) mapRepresentation.get("isFormula");

        Object value = valueParser.apply(mapRepresentation.get("value"));
        // The null-value result keeps only entry id and timestamp, dropping state and isFormula.
        if (value == null) {
            return new NullScopeValue(entryId, timestamp);
        } else {
            return new ScopeValue(
                    entryId,
                    value,
                    valueState,
                    isFormula,
                    timestamp);
        }
    }
}
