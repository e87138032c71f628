package com.renrotix.datasheet;

import com.renrotix.dao.impl.datasheet.DatasheetLayoutEntryDAO;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.DatasheetEntryValueUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Number format places of entries and the empty-table rule of mandatory entries.
 * <p>
 * Places are -1 when unset. In the format options they are the keys integerPlaces,
 * minDecimalPlaces and maxDecimalPlaces; in a format string such as "000.00##" the zeros before the
 * point give the integer places, the zeros after it the minimum and all digits after it the maximum
 * decimal places.
 */
public final class DatasheetUtil {

	private static final String INTEGER_PLACES = "integerPlaces";
	private static final String MIN_DECIMAL_PLACES = "minDecimalPlaces";
	private static final String MAX_DECIMAL_PLACES = "maxDecimalPlaces";

	private DatasheetUtil() {
	}

	public static int getIntegerPlaces(Map<String, Object> formatOptions) {
		return getPlaces(formatOptions, INTEGER_PLACES);
	}

	public static int getMinDecimalPlaces(Map<String, Object> formatOptions) {
		return getPlaces(formatOptions, MIN_DECIMAL_PLACES);
	}

	public static int getMaxDecimalPlaces(Map<String, Object> formatOptions) {
		return getPlaces(formatOptions, MAX_DECIMAL_PLACES);
	}

	public static int getIntegerPlaces(String format) {
		if (format == null || format.isEmpty()) {
			return -1;
		}
		return count(integerPart(format), "0");
	}

	public static int getMinDecimalPlaces(String format) {
		String decimals = decimalPart(format);
		return decimals == null ? -1 : count(decimals, "0");
	}

	public static int getMaxDecimalPlaces(String format) {
		String decimals = decimalPart(format);
		return decimals == null ? -1 : count(decimals, "0#");
	}

	/**
	 * A mandatory entry inside a table of the layout may stay empty as long as the whole table is
	 * empty, i.e. every entry of that table is empty in the given values or, where none is given,
	 * in the stored values of the element.
	 *
	 * @param value       the given value of the mandatory entry, may be null
	 * @param layoutEntry the layout entry of the mandatory entry, may be null
	 */
	public static boolean isEmptyValueInEmptyTable(DatasheetEntryValue value, RenrotixElement element, Object layoutEntry,
			List<DatasheetEntryValue> values, DatasheetLayoutEntryDAO layoutEntryDAO, DatasheetEntryValueReader reader) {
		if (value != null && !value.isEmptyValue()) {
			return false;
		}
		DatasheetLayoutEntry table = findTableOf(layoutEntry, element, layoutEntryDAO);
		if (table == null) {
			return false;
		}
		List<DatasheetEntry> tableEntries = new ArrayList<>();
		for (DatasheetLayoutEntry child : table.getChildren()) {
			if (child.getEntry() != null) {
				tableEntries.add(child.getEntry());
			}
		}
		List<DatasheetEntryValue> storedValues = reader.getAllCurrentValuesFor(element, tableEntries);
		for (DatasheetEntry entry : tableEntries) {
			DatasheetEntryValue tableValue = DatasheetEntryValueUtils.findByEntryId(values, entry.getId());
			if (tableValue == null) {
				tableValue = DatasheetEntryValueUtils.findByEntryId(storedValues, entry.getId());
			}
			if (tableValue != null && !tableValue.isEmptyValue()) {
				return false;
			}
		}
		return true;
	}

	private static DatasheetLayoutEntry findTableOf(Object layoutEntry, RenrotixElement element, DatasheetLayoutEntryDAO layoutEntryDAO) {
		if (!(layoutEntry instanceof DatasheetLayoutEntry)) {
			return null;
		}
		Long layoutEntryId = ((DatasheetLayoutEntry) layoutEntry).getId();
		for (DatasheetLayoutEntry table : layoutEntryDAO.findAllByDatasheetAndEntryType(element.getDatasheet().getId(), EDatasheetType.TABLE)) {
			for (DatasheetLayoutEntry child : table.getChildren()) {
				if (child.getId() != null && child.getId().equals(layoutEntryId)) {
					return table;
				}
			}
		}
		return null;
	}

	private static int getPlaces(Map<String, Object> formatOptions, String key) {
		Object places = formatOptions == null ? null : formatOptions.get(key);
		if (places instanceof Number) {
			return ((Number) places).intValue();
		}
		if (places instanceof String && !((String) places).trim().isEmpty()) {
			try {
				return Integer.parseInt(((String) places).trim());
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return -1;
	}

	private static String integerPart(String format) {
		int point = format.indexOf('.');
		return point < 0 ? format : format.substring(0, point);
	}

	private static String decimalPart(String format) {
		int point = format == null ? -1 : format.indexOf('.');
		return point < 0 ? null : format.substring(point + 1);
	}

	private static int count(String text, String digits) {
		int count = 0;
		for (char c : text.toCharArray()) {
			if (digits.indexOf(c) >= 0) {
				count++;
			}
		}
		return count;
	}
}
