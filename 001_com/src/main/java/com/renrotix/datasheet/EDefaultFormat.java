/*
 * Each constant returns a fixed map of default format settings whose values are strings, and the
 * two factory methods pick a constant from a datasheet type. The table, matrix and email-file maps
 * copy the base entry map and add one key. The layout maps stand alone. The maps are shared static
 * HashMaps returned as they are, so callers must not modify them; EMPTY returns the immutable
 * empty map instead.
 */
package com.renrotix.datasheet;

import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EEmailColumn;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum EDefaultFormat {

	DATASHEET_ENTRY {
			@Override
			public Map<String, Object> getFormat() {
				return DEFAULT_FORMATS_ENTRY;
			}
	},
	DATASHEET_ENTRY_FOR_EMAIL_FILES {
		@Override
		public Map<String, Object> getFormat() {
			return EMAIL_FILES_DEFAULT_FORMATS_ENTRY;
		}
	},
	DATASHEET_ENTRY_FOR_TABLE {
		@Override
		public Map<String, Object> getFormat() {
			return TABLE_DEFAULT_FORMATS_ENTRY;
		}
	},
	DATASHEET_ENTRY_FOR_MATRIX {
		@Override
		public Map<String, Object> getFormat() {
			return MATRIX_DEFAULT_FORMATS_ENTRY;
		}
	},
	DATASHEET_LAYOUT_ENTRY {
			@Override
			public Map<String, Object> getFormat() {
				return DEFAULT_FORMATS_LAYOUT_ENTRY;
			}
	},
	DATASHEET_LAYOUT_ENTRY_FOR_IMAGE {
		@Override
		public Map<String, Object> getFormat() {
			return IMAGE_DEFAULT_FORMATS_LAYOUT_ENTRY;
		}
	},
	DATASHEET_LAYOUT_ENTRY_FOR_LABEL {
			@Override
			public Map<String, Object> getFormat() {
				return LABEL_DEFAULT_FORMATS_LAYOUT_ENTRY;
			}
	},
	EMPTY {
			@Override
			public Map<String, Object> getFormat() {
				return Collections.emptyMap();
			}
	};


	public abstract Map<String, Object> getFormat();

	/**
	 * The constants above refer to these fields, which is legal because getFormat reads them only
	 * when called, after the static block has filled them.
	 */
	private static final Map<String, Object> DEFAULT_FORMATS_ENTRY = new HashMap<>();

	private static final Map<String, Object> DEFAULT_FORMATS_LAYOUT_ENTRY = new HashMap<>();

	private static final Map<String, Object> EMAIL_FILES_DEFAULT_FORMATS_ENTRY = new HashMap<>();
	private static final Map<String, Object> TABLE_DEFAULT_FORMATS_ENTRY = new HashMap<>();
	private static final Map<String, Object> MATRIX_DEFAULT_FORMATS_ENTRY = new HashMap<>();
	private static final Map<String, Object> IMAGE_DEFAULT_FORMATS_LAYOUT_ENTRY = new HashMap<>();
	private static final Map<String, Object> LABEL_DEFAULT_FORMATS_LAYOUT_ENTRY = new HashMap<>();
	static {
		DEFAULT_FORMATS_ENTRY.put("textAlign", "left");
		DEFAULT_FORMATS_ENTRY.put("fontWeight", "normal");
		DEFAULT_FORMATS_ENTRY.put("format", "normal");
		DEFAULT_FORMATS_ENTRY.put("sortOrder", "asc");

		// putAll copies the base map as it is at this point, so the base must be filled first;
		// later changes to the base do not reach the copies.
		TABLE_DEFAULT_FORMATS_ENTRY.putAll(DEFAULT_FORMATS_ENTRY);
		TABLE_DEFAULT_FORMATS_ENTRY.put("alteringColors", "true");

		MATRIX_DEFAULT_FORMATS_ENTRY.putAll(DEFAULT_FORMATS_ENTRY);
		MATRIX_DEFAULT_FORMATS_ENTRY.put("withBorder", "true");

		EMAIL_FILES_DEFAULT_FORMATS_ENTRY.putAll(DEFAULT_FORMATS_ENTRY);
		// The value is the names of DATE, SENDER, RECEIVER and SUBJECT, in that order, joined by
		// commas; the names come from EEmailColumn.getName.
		EMAIL_FILES_DEFAULT_FORMATS_ENTRY.put("emailColumns",
				String.join(",", Arrays.asList(EEmailColumn.DATE.getName(), EEmailColumn.SENDER.getName(),
						EEmailColumn.RECEIVER.getName(), EEmailColumn.SUBJECT.getName())));

		// Layout maps do not share the entry keys; the default layout map holds only showLabel.
		DEFAULT_FORMATS_LAYOUT_ENTRY.put("showLabel", "true");

		IMAGE_DEFAULT_FORMATS_LAYOUT_ENTRY.put("showLabel", "false");

		// The label layout map holds only fontSize and has no showLabel key.
		LABEL_DEFAULT_FORMATS_LAYOUT_ENTRY.put("fontSize", "16");
	}


	/**
	 * Any other type, null included, gets the plain DATASHEET_ENTRY, because == comparison does
	 * not throw on null.
	 */
	public static EDefaultFormat createForDatasheetEntry(EDatasheetType type) {
		if (type == EDatasheetType.EMAIL_FILE) {
			return DATASHEET_ENTRY_FOR_EMAIL_FILES;
		} else if (type == EDatasheetType.TABLE) {
			return DATASHEET_ENTRY_FOR_TABLE;
		} else if (type == EDatasheetType.MATRIX) {
			return DATASHEET_ENTRY_FOR_MATRIX;
		} else {
			return DATASHEET_ENTRY;
		}
	}


	/**
	 * Only IMAGE and LABEL get their own layout defaults; all other types, null included, get
	 * DATASHEET_LAYOUT_ENTRY.
	 */
	public static EDefaultFormat createForDatasheetLayoutEntry(EDatasheetType type) {
		if (type == EDatasheetType.IMAGE) {
			return DATASHEET_LAYOUT_ENTRY_FOR_IMAGE;
		} else if (type == EDatasheetType.LABEL) {
			return DATASHEET_LAYOUT_ENTRY_FOR_LABEL;
		} else {
			return DATASHEET_LAYOUT_ENTRY;
		}
	}
}
