/*
 * An immutable name and value pair for one index field, with a tokenized flag and a long view of
 * the value that is parsed lazily. The name must be non-null and non-empty, while the value itself
 * is not checked.
 */
package com.renrotix.search.document;

public class IndexField {

	/**
	 * The name of the field that all fields that should be searched should be
	 * added to
	 */
	public static final String DEFAULT_CONTENT_NAME = "content";

	private final String name;
	private final String value;
	private long longValue = 0;
	/**
	 * Parsing runs at most once; later calls reuse the cached outcome, including a failure.
	 */
	private boolean longValueWasParsed = false;
	private boolean hasValidLongValue = false;
	private final boolean tokenized;

	public IndexField(final String name, final String value, boolean tokenized) {
		if(name == null || name.isEmpty()) {
			throw new IllegalArgumentException("Name must not be empty");
		}
		
		this.name = name;
		this.value = value;
		this.tokenized = tokenized;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	private boolean parseLongValue() {
		try {
			// Surrounding whitespace is ignored, so " 42 " parses to 42.
			longValue = Long.parseLong(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public boolean isLongValue() {
		if (!longValueWasParsed) {
			longValueWasParsed = true;
			hasValidLongValue = parseLongValue();
		}
		return hasValidLongValue;
	}

	public long getValueAsLong() {
		if (isLongValue()) {
			return longValue;
		} else {
			// This -1 cannot be told apart from a real value of -1; callers who need that
			// difference should check isLongValue first.
			return -1;
		}
	}

	public boolean isTokenized() {
		return tokenized;
	}
}
