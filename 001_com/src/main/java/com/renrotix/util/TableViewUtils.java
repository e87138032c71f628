/*
 * Turns table-view data (elements, their entry values and the column definitions) into tables of
 * cells and into template placeholder rows, sorts and pages those rows, and writes cells into an
 * .xls workbook through Apache POI. The static builders walk the elements in the key order of
 * getElementToRight and the columns in getSortedColumns order, so cell index i in a row matches
 * sorted column i; sort and the bottom line rely on that. The instance methods share caches of
 * cell styles keyed by format string and one bold font. Each cached style belongs to the workbook
 * of the first cell that needed it, so an instance should serve one workbook. The styled writers
 * set a cell's style before its value.
 */
package com.renrotix.util;

import com.renrotix.datasheet.AggregateTableViewCell;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.TableViewCell;
import com.renrotix.datasheet.formatter.CsvValueFormatterFactory;
import com.renrotix.datasheet.formatter.IEntryValueFormatterFactory;
import com.renrotix.datasheet.proxy.RenrotixAmountProxy;
import com.renrotix.datasheet.proxy.TableViewValueProxy;
import com.renrotix.datasheet.tableview.ETableViewNameSchema;
import com.renrotix.datasheet.tableview.TableViewData;
import com.renrotix.datasheet.tableview.TableViewDataSorter;
import com.renrotix.datasheet.tableview.aggregate.ETableViewAggregateFunction;
import com.renrotix.datasheet.tableview.aggregate.TableViewAggregator;
import com.renrotix.files.utils.template.docx.PlaceholderValue;
import com.renrotix.locale.I18n;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellReference;

public final class TableViewUtils {

    /**
     * Joins the owner name and the element's own part in getElementName, e.g. "T" and "N" become
     * "T: N".
     */
    private static final String NAME_SEPARATOR = ": ";

    /**
     * Plain date styles keyed by Excel date format string; bold ones live in their own map because
     * they also carry the shared bold font.
     */
    private final Map<String, CellStyle> dateStyles = new HashMap<>();

    /**
     * Plain number styles keyed by the format string built in createNumberFormatString, so equal
     * formats reuse one style.
     */
    private final Map<String, CellStyle> numberStyles = new HashMap<>();

    private final Map<String, CellStyle> boldDateStyles = new HashMap<>();

    private final Map<String, CellStyle> boldNumberStyles = new HashMap<>();

    /**
     * Created lazily on the first bold cell that gets no number or date format, then shared by all
     * such cells.
     */
    private CellStyle boldUnformatedCellStyle;

    /**
     * One bold font per instance, set on every bold style it creates.
     */
    private Font boldFont;

    /**
     * Read once from I18n when the object is built; used by createDateFormatString when a cell has
     * no date format of its own.
     */
    private final String defaultDateFormat;

    public TableViewUtils() {
        this.defaultDateFormat = I18n.message("datasheet.dateFormat");
    }

    /**
     * Keeps the entries of entry columns in column order and skips name, state and layout columns;
     * an empty list gives an empty list.
     */
    public static List<DatasheetEntry> getAllEntries(List<TableViewColumnDefinition> columns) {
        List<DatasheetEntry> entries = new ArrayList<>();
        for (TableViewColumnDefinition column : columns) {
            if (column.isEntryColumn()) {
                entries.add(column.getEntry());
            }
        }
        return entries;
    }

    /**
     * A column that is none of the four handled kinds adds no cell, so the index match between
     * cells and sorted columns holds only when every column is one of them.
     */
    public static List<List<TableViewCell>> collectValues(CsvValueFormatterFactory formatter, TableViewData tableViewData, boolean includingBottomLine) {
        List<List<TableViewCell>> table = new ArrayList<>();
        for (RenrotixElement element : tableViewData.getElementToRight().keySet()) {
            List<DatasheetEntryValue> values = tableViewData.getElementIdToValues().get(element.getId());
            // Values are re-keyed by entry id so each entry column finds its value directly; a
            // missing value stays null and is passed as such to the formatter and the cell.
            Map<Long, DatasheetEntryValue> entryIdToValue = DatasheetEntryValueUtils.toEntryIdMap(values);
            List<TableViewCell> row = new ArrayList<>();
            for (TableViewColumnDefinition column : tableViewData.getSortedColumns()) {
                if (column.isEntryColumn()) {
                    DatasheetEntry columnEntry = column.getEntry();
                    Long columnEntryId = columnEntry.getId();
                    DatasheetEntryValue value = entryIdToValue.get(columnEntryId);
                    // The formatter is picked for this entry and value, then applied to the same
                    // pair; the cell keeps both the raw value and the formatted text.
                    row.add(new TableViewCell(value, formatter.create(columnEntry, value).format(columnEntry, value), column));
                } else if (column.isNameColumn()) {
                    row.add(new TableViewCell(getElementName(element, tableViewData.getDefinition().getTargetLabelType()), column));

                } else if (column.isStateColumn()) {
                	// The message key is built from the state's toString, e.g. a state printing as
                	// X looks up "datasheet.state.X".
                	String state = I18n.message("datasheet.state." + element.getState().toString());
                    row.add(new TableViewCell(state, column));
                } else if (column.isLayoutColumn()) {
                    row.add(new TableViewCell(element.getLayout().getName(), column));
                }
            }
            table.add(row);
        }

        // The aggregate row goes last, after all element rows, which is where sort expects to find
        // it.
        if (includingBottomLine) {
            addBottomLine(table, formatter, tableViewData);
        }

        return table;
    }
    
    /**
     * An unknown sortColumnId falls back to index 0, the first sorted column. The same index picks
     * the column and the cell read from each row, and the bottom line is kept out of the sort.
     */
    public List<List<TableViewCell>> collectValuesSorted(CsvValueFormatterFactory formatter, TableViewData tableViewData, Long sortColumnId, boolean descending, boolean includingBottomLine) {
        List<List<TableViewCell>> table = collectValues(formatter, tableViewData, includingBottomLine);

        int indexOfSortColumn = getValidSortColumnIndex(tableViewData.getSortedColumns(), sortColumnId);

        return sort(table, tableViewData.getSortedColumns().get(indexOfSortColumn), indexOfSortColumn, descending, includingBottomLine);
    }

    /**
     * Unlike collectValues, this sorts the elements first through TableViewDataSorter and then
     * builds rows, and entry values come from the entries argument rather than from entry columns.
     * Each row is a HashMap keyed by title. Entry values are put after the name, state and layout
     * values, so an entry title equal to a column title overwrites that column's value.
     */
    public static List<Map<String, PlaceholderValue>> collectAllValuesSorted(IEntryValueFormatterFactory formatter, TableViewData tableViewData, List<DatasheetEntry> entries, Long sortColumnId, boolean descending) {
        // Element id to entry id to value, built once so the inner loop needs no search.
        Map<Long, Map<Long, DatasheetEntryValue>> elementIdToEntryIdToValue = new HashMap<>();
        for (RenrotixElement element : tableViewData.getElementToRight().keySet()) {
            List<DatasheetEntryValue> values = tableViewData.getElementIdToValues().get(element.getId());
            elementIdToEntryIdToValue.put(element.getId(), DatasheetEntryValueUtils.toEntryIdMap(values));
        }

        TableViewColumnDefinition sortColumn = getValidSortColumn(tableViewData.getSortedColumns(), sortColumnId);

        List<RenrotixElement> sortedElements = new TableViewDataSorter(tableViewData).sortElementsByColumn(sortColumn, descending);

        List<Map<String, PlaceholderValue>> rows = new ArrayList<>();
        for (RenrotixElement element : sortedElements) {
        	Map<String, PlaceholderValue> row = new HashMap<>();
            for (TableViewColumnDefinition column : tableViewData.getSortedColumns()) {
                if (column.isNameColumn()) {
                    row.put(column.getTitle(), new PlaceholderValue(column.getTitle(), getElementName(element, tableViewData.getDefinition().getTargetLabelType()), EDatasheetType.STRING));
                    
                } else if (column.isStateColumn()) {
                    row.put(column.getTitle(), new PlaceholderValue(column.getTitle(), I18n.message("datasheet.state." + element.getState().toString()), EDatasheetType.STRING));
                    
                } else if (column.isLayoutColumn()) {
                	row.put(column.getTitle(), new PlaceholderValue(column.getTitle(), element.getLayout().getName(), EDatasheetType.STRING));
                    
                }
            }
            for (DatasheetEntry entry : entries) {
                DatasheetEntryValue value = elementIdToEntryIdToValue.get(element.getId()).get(entry.getId());
                row.put(entry.getTitle(), new PlaceholderValue(value, formatter.create(entry, value).format(entry, value)));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Returns the column with the given id, or the first column when none matches. A null id
     * matches nothing, since equals(null) is false. The list must not be empty, or get(0) throws.
     */
    public static TableViewColumnDefinition getValidSortColumn(List<TableViewColumnDefinition> columns, Long columnId) {
        int indexOfSortColumn = getValidSortColumnIndex(columns, columnId);
        return columns.get(indexOfSortColumn);
    }

    /**
     * A linear search that stops at the first equal id.
     */
    private static int getValidSortColumnIndex(List<TableViewColumnDefinition> columns, Long columnId) {
        int numColumns = columns.size();
        for (int i = 0; i < numColumns; i++) {
            if (columns.get(i).getId().equals(columnId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds the row label for a label schema. ELEMENT gives the element's own name. TLE and
     * ASPECT give the owner's name, where a connection uses its source node's top-level element or
     * aspect. TLE_ELEMENT and ASPECT_ELEMENT add the separator and the element's part. Example: a
     * non-top-level node N under top-level T gives "T" for TLE and "T: N" for TLE_ELEMENT.
     * labelType must be non-null because it is the receiver of equals.
     */
    public static String getElementName(RenrotixElement element, String labelType) {
        if (labelType.equals(ETableViewNameSchema.ELEMENT.getName())) {
            return element.getName();
        }
        // Any schema outside the five handled names ends with this empty label.
        String name =  "";
        if (labelType.equals(ETableViewNameSchema.TLE_ELEMENT.getName()) || labelType.equals(ETableViewNameSchema.TLE.getName())) {
            // A top-level element returns early, so even TLE_ELEMENT gives just its own name with
            // no suffix.
            if (element.getIsTopLevel()) {
                return element.getName();
            } else {
                if (element.getIsConnection()) {
                    RenrotixConnection connection = (RenrotixConnection) element;
                    name = connection.getSourceNode().getTopLevel().getName();

                } else {
                    // Any element that is neither top-level nor a connection is cast to RenrotixNode.
                    RenrotixNode node = (RenrotixNode) element;
                    name = node.getTopLevel().getName();
                }
            }
        } else if (labelType.equals(ETableViewNameSchema.ASPECT_ELEMENT.getName()) || labelType.equals(ETableViewNameSchema.ASPECT.getName())) {
            if (element.getIsTopLevel()) {
                return element.getName();
            } else {
                // An aspect element is labelled by its own name in both aspect schemas, without a
                // suffix.
                if (element.getIsAspect()) {
                    return element.getName();
                }
                if (element.getIsConnection()) {
                    RenrotixConnection connection = (RenrotixConnection) element;
                    name = connection.getSourceNode().getAspect().getName();

                } else {
                    RenrotixNode node = (RenrotixNode) element;
                    name = node.getAspect().getName();
                }
            }
        }
        // Nodes get their own name appended, connections get their type's name rather than their
        // own name, and other elements get no suffix.
        if (labelType.equals(ETableViewNameSchema.TLE_ELEMENT.getName()) || labelType.equals(ETableViewNameSchema.ASPECT_ELEMENT.getName())) {
            if (element.getIsNode()) {
                name += NAME_SEPARATOR + element.getName();
            } else if (element.getIsConnection()) {
                RenrotixConnection connection = (RenrotixConnection) element;
                name += NAME_SEPARATOR + connection.getRenrotixType().getName();

            }
        }
        return name;
    }

    /**
     * Builds one aggregate cell per sorted column from the proxies TableViewAggregator returns,
     * matching each proxy to a column by server id. Amount and date results become typed cells. A
     * column with no proxy, or with another kind of result, gets the formatter's text for its
     * entry with a null value.
     */
    private static void addBottomLine(List<List<TableViewCell>> table, IEntryValueFormatterFactory formatter, TableViewData tableViewData) {
        List<TableViewValueProxy> bottomLine = new TableViewAggregator().aggregateByTableViewData(tableViewData);

        List<TableViewCell> row = new ArrayList<>();
        for (TableViewColumnDefinition column : tableViewData.getSortedColumns()) {
            TableViewValueProxy valueProxy = null;
            for (TableViewValueProxy proxy : bottomLine) {
                // This is a nested scan that takes the first proxy whose server id equals the
                // column id, so the cost is columns times proxies.
                if (proxy.getColumnDefinition().getServerId().equals(column.getId())) {
                    valueProxy = proxy;
                    break;
                }
            }

            if (valueProxy != null && valueProxy.getEvaluatedValue() instanceof RenrotixAmountProxy) {
                RenrotixAmountProxy amountProxy = (RenrotixAmountProxy) valueProxy.getEvaluatedValue();
                // The proxy's value is turned into a BigDecimal so the cell holds an exact amount
                // with the proxy's unit.
                row.add(createCell(valueProxy, new RenrotixAmount(new BigDecimal(amountProxy.getValue()), amountProxy.getUnit()), column));

            } else if (valueProxy != null && valueProxy.getEvaluatedValue() instanceof Date) {
                row.add(createCell(valueProxy, (Date) valueProxy.getEvaluatedValue(), column));
            } else {
                row.add(new TableViewCell(formatter.create(column.getEntry(), null).format(column.getEntry(), null), column));
            }
        }
        table.add(row);
    }

    /**
     * A COUNT result becomes a plain cell and is written as a number. Every other function becomes
     * an AggregateTableViewCell, which is later written as a formula by setAggregationValue.
     */
    private static TableViewCell createCell(TableViewValueProxy valueProxy, RenrotixAmount value, TableViewColumnDefinition columnDefinition) {
        if (valueProxy.getColumnDefinition().getAggregateFunction().equals(ETableViewAggregateFunction.COUNT.getName())) {
            return new TableViewCell(value, columnDefinition);
        }
        return new AggregateTableViewCell(value, valueProxy.getColumnDefinition().getAggregateFunction(), valueProxy.getEntryProxy(), columnDefinition);
    }

    /**
     * This is the date version of the same split: COUNT gives a plain cell and any other function
     * gives a formula cell.
     */
    private static TableViewCell createCell(TableViewValueProxy valueProxy, Date value, TableViewColumnDefinition columnDefinition) {
        if (valueProxy.getColumnDefinition().getAggregateFunction().equals(ETableViewAggregateFunction.COUNT.getName())) {
            return new TableViewCell(value, columnDefinition);
        }
        return new AggregateTableViewCell(value, valueProxy.getColumnDefinition().getAggregateFunction(), valueProxy.getEntryProxy(), columnDefinition);
    }

    /**
     * Inserts the header row at index 0. Call it after sort, or the header is sorted with the
     * data. Fixed columns take I18n titles, entry columns take the entry label in userLocale, and
     * anything else gets an empty title.
     */
    public void addHeader(List<List<TableViewCell>> table, List<TableViewColumnDefinition> columns, Locale userLocale) {
        List<TableViewCell> headers = new ArrayList<>();
        for (TableViewColumnDefinition column : columns) {
            String title = "";
            if (column.isNameColumn()) {
                title = I18n.message("datasheet.element_name");
            } else if (column.isStateColumn()) {
                title = I18n.message("datasheet.element_state");
            } else if (column.isLayoutColumn()) {
                title = I18n.message("datasheet.element_layout");
            } else if (column.getEntry() != null) {
                title = column.getEntry().getLabel(userLocale);
            }
            headers.add(new TableViewCell(title, column));
        }
        table.add(0, headers);
    }

    /**
     * Sorts the rows in place and returns the same list. When hasBottomLine is true, the last row
     * is removed first and appended again, so the aggregate row stays at the bottom. On an empty
     * table that flag makes get(-1) throw. Date columns compare real dates and all other columns
     * compare text.
     */
    public List<List<TableViewCell>> sort(List<List<TableViewCell>> table, TableViewColumnDefinition column, int sortIndex, boolean descending, boolean hasBottomLine) {
        List<TableViewCell> bottomLine = null;
        if (hasBottomLine) {
            int last = table.size() - 1;
            bottomLine = table.get(last);
            table.remove(last);
        }

        List<List<TableViewCell>> sorted;
        if (column.isDateColumn()) {
            sorted = sortValuesByDate(table, sortIndex, descending);
        } else {
            sorted = sortValuesByStringValue(table, sortIndex, descending);
        }
        if (hasBottomLine) {
            sorted.add(bottomLine);
        }
        return sorted;
    }

    /**
     * List.sort is stable, so rows with equal text keep their previous relative order.
     */
    private static List<List<TableViewCell>> sortValuesByStringValue(List<List<TableViewCell>> table, int sortIndex, boolean descending) {
        Comparator<String> naturalComparator;
        if (descending) {
            naturalComparator = NaturalSortComparator.getInstance().reversed();
        } else {
            naturalComparator = NaturalSortComparator.getInstance();
        }

        // This compares the formatted text in column sortIndex, so numbers are ordered by the
        // natural comparator on their string form.
        table.sort((o1, o2) -> naturalComparator.compare(o1.get(sortIndex).getStringValue(), o2.get(sortIndex).getStringValue()));
        return table;
    }
    
    private static List<List<TableViewCell>> sortValuesByDate(List<List<TableViewCell>> table, int sortIndex, boolean descending) {
    	// Ascending order puts null dates after every real date and treats two nulls as equal,
    	// e.g. [null, d1] becomes [d1, null].
    	Comparator<List<TableViewCell>> comparator = (o1, o2) -> {
    		Date dateA = o1.get(sortIndex).getDate();
    		Date dateB = o2.get(sortIndex).getDate();
    		if (dateA == null) {
    			return dateB != null ? 1 : 0;
    		}
    		if (dateB == null) {
    			return -1;
    		}
    		return dateA.compareTo(dateB);
        };
    	
        // Reversing flips the null rule too, so in descending order null dates come first.
        if (descending) {
        	comparator = comparator.reversed();
        }
        
        table.sort(comparator);
        
        return table;
    }

    /**
     * A null value gets the bold unformatted style whatever bold is. A value whose state is not
     * VALID is styled as text. The branch order matters: aggregation comes before suffix, and a
     * string or date with a suffix is caught before the numeric and date branches, so a suffixed
     * date is written as text.
     */
    public void setCellStyle(HSSFCell excellCell, TableViewCell value, boolean bold) {
        if (value == null) {
            setBoldStyle(excellCell);
            return;
        }

        String valueSuffix = value.getValueSuffix();
        DatasheetEntryValue originalValue = value.getOriginalValue();
        // setStyledCellValue repeats this check and branch order, so the style chosen here matches
        // the kind of value written there.
        if (originalValue != null && originalValue.getState() != EntryValueState.VALID) {
            setStringStyle(excellCell, bold);
            return;
        }
        if (value.isAggregation()) {
            setAggregationStyle(excellCell, (AggregateTableViewCell)value, valueSuffix, bold);

        } else if (!valueSuffix.isEmpty() && (value.isString() || value.isDate())) {
            setStringStyle(excellCell, bold);

        } else if (value.isNumeric()) {
            setNumberStyle(excellCell, value, valueSuffix, bold);

        } else if (value.isDate()) {
            setDateStyle(excellCell, value, bold);

        } else if (value.isCondition()) {
            setBooleanStyle(excellCell, bold);

        } else {
            setStringStyle(excellCell, bold);
        }
    }

    /**
     * Writes plain text with no suffix, after setting the cell to string type and optionally bold.
     */
    public void setStyledStringCellValue(HSSFCell excelCell, String value, boolean bold) {
        setStringStyle(excelCell, bold);
        setStringValue(excelCell, value, null);
    }

    /**
     * Unlike setCellStyle, this needs a non-null value, because getValueSuffix is called on it
     * right after styling.
     */
    public void setStyledCellValue(HSSFCell excellCell, TableViewCell value, boolean bold) {
        setCellStyle(excellCell, value, bold);

        String valueSuffix = value.getValueSuffix();
        DatasheetEntryValue originalValue = value.getOriginalValue();
        if (originalValue != null && originalValue.getState() != EntryValueState.VALID) {
            setStringValue(excellCell, value.getStringValue(), valueSuffix);
            return;
        }
        if (value.isAggregation()) {
            setAggregationValue(excellCell, (AggregateTableViewCell)value);

        } else if (!valueSuffix.isEmpty() && (value.isString() || value.isDate())) {
            setStringValue(excellCell, value.getStringValue(), valueSuffix);

        } else if (value.isNumeric()) {
            // The amount is written as a double, so digits beyond double precision are lost; the
            // visible form comes from the number format set in setCellStyle.
            excellCell.setCellValue(value.getRenrotixAmount().getValue().doubleValue());

        } else if (value.isDate()) {
            excellCell.setCellValue(value.getDate());

        } else if (value.isCondition()) {
            excellCell.setCellValue(value.getBoolean());

        } else {
            excellCell.setCellValue(value.getStringValue());
        }
    }

    /**
     * Pages in the sorter's default element order.
     */
    public Map<Long, List<DatasheetEntryValue>> pageTableViewRows(int page, int pageSize, TableViewData toPage) {
        return pageTableViewRows(page, pageSize, toPage, null, false);
    }

    /**
     * Pages are 1-based and clamped to [1, maxPage], where maxPage is size divided by pageSize,
     * rounded up. Example: 23 elements with pageSize 10 give maxPage 3, and page 5 becomes 3,
     * covering elements 20 to 22. A pageSize of 0 throws ArithmeticException.
     */
    public Map<Long, List<DatasheetEntryValue>> pageTableViewRows(int page, int pageSize, TableViewData toPage, TableViewColumnDefinition sortColumn, boolean descending) {

        // Returns early for empty data, before maxPage could be 0.
        if (toPage.getElementIdToValues().size() == 0) {
            return new HashMap<>();
        }

        List<RenrotixElement> allElements;
        if (sortColumn == null) {
            allElements = new TableViewDataSorter(toPage).getSortedElements();

        } else {
            allElements = new TableViewDataSorter(toPage).sortElementsByColumn(sortColumn, descending);
        }

        int maxPage = allElements.size() / pageSize;
        if (allElements.size() % pageSize > 0) {
            maxPage++;
        }

        if (page < 1) {
            page = 1;

        } else if (page > maxPage) {
            page = maxPage;
        }

        int lowerBound = (page - 1) * pageSize;
        int upperBound = page * pageSize;
        if (upperBound > allElements.size()) {
            upperBound = allElements.size();
        }

        List<RenrotixElement> pagedElements = allElements.subList(lowerBound, upperBound);
        // A LinkedHashMap keeps the page's sorted element order for the caller.
        Map<Long, List<DatasheetEntryValue>> filteredRows = new LinkedHashMap<>();
        for (RenrotixElement element : pagedElements) {
            filteredRows.put(element.getId(), toPage.getElementIdToValues().get(element.getId()));
        }

        return filteredRows;
    }

    /**
     * The column index is turned into letters, 0 to "A" and 27 to "AB", and the 0-based row index
     * is shifted; e.g. row index 10 is passed as 11.
     */
    private static void setAggregationValue(HSSFCell excellCell, AggregateTableViewCell value) {
        // row numbers in formulas start from 1
        excellCell.setCellFormula(value.getFomular(2, excellCell.getRowIndex() + 1, CellReference.convertNumToColString(excellCell.getColumnIndex())));
    }

    /**
     * COUNT results, and results that are neither numeric nor dates, get no number or date format.
     * They only get the bold unformatted style when bold; otherwise the cell's style is left
     * unchanged.
     */
    private void setAggregationStyle(HSSFCell excellCell, AggregateTableViewCell value, String valueSuffix, boolean bold) {
        boolean styled = false;
        if (!value.isCount() && value.isNumeric()) {
            setNumberStyle(excellCell, value, valueSuffix, bold);
            styled = true;
        } else if (!value.isCount() && value.isDate()) {
            setDateStyle(excellCell, value, bold);
            styled = true;
        }
        if (!styled && bold) {
            excellCell.setCellStyle(getOrCreateBoldUnformatedCellStyle(excellCell.getSheet().getWorkbook()));
        }
    }

    /**
     * Looks up a cached style for this format string and boldness. On a miss, it creates the
     * format and the style in the cell's workbook and caches them. Reuse matters because an .xls
     * workbook can hold only a limited number of cell styles.
     */
    private void setNumberStyle(HSSFCell excellCell, TableViewCell value, String suffix, boolean bold) {
        String formatString = createNumberFormatString(value, suffix);
        CellStyle style = findNumberStyle(formatString, bold);
        if (style == null) {
            HSSFWorkbook workbook = excellCell.getSheet().getWorkbook();
            DataFormat format = workbook.createDataFormat();
            style = workbook.createCellStyle();
            style.setDataFormat(format.getFormat(formatString));
            if (bold) {
                style.setFont(getOrCreateBoldFont(workbook));
                boldNumberStyles.put(formatString, style);
            } else {
                numberStyles.put(formatString, style);
            }
        }
        excellCell.setCellStyle(style);
    }

    /**
     * This works like setNumberStyle, using the date caches and the cell's own date format or the
     * default one.
     */
    private void setDateStyle(HSSFCell excellCell, TableViewCell value, boolean bold) {
        String formatString = createDateFormatString(value);
        CellStyle style = findDateStyle(formatString, bold);
        if (style == null) {
            HSSFWorkbook workbook = excellCell.getSheet().getWorkbook();
            DataFormat format = workbook.createDataFormat();
            style = workbook.createCellStyle();
            style.setDataFormat(format.getFormat(formatString));
            if (bold) {
                style.setFont(getOrCreateBoldFont(workbook));
                boldDateStyles.put(formatString, style);
            } else {
                dateStyles.put(formatString, style);
            }
        }
        excellCell.setCellStyle(style);
    }

    /**
     * Sets string type before any value is written. A non-bold cell keeps whatever style it
     * already has.
     */
    private void setStringStyle(HSSFCell excellCell, boolean bold) {
        excellCell.setCellType(CellType.STRING);
        if (bold) {
            excellCell.setCellStyle(getOrCreateBoldUnformatedCellStyle(excellCell.getSheet().getWorkbook()));
        }
    }

    private void setBoldStyle(HSSFCell excellCell) {
        excellCell.setCellStyle(getOrCreateBoldUnformatedCellStyle(excellCell.getSheet().getWorkbook()));
    }

    private void setBooleanStyle(HSSFCell excellCell, boolean bold) {
        excellCell.setCellType(CellType.BOOLEAN);
        setStringStyle(excellCell, bold);
    }

    /**
     * The suffix is added only when both the value and the suffix are non-empty, e.g. "5" with "x"
     * gives "5x"; a null value is passed on as is.
     */
    private static void setStringValue(HSSFCell excellCell, String value, String valueSuffix) {
        if (value == null || value.isEmpty() || valueSuffix == null || valueSuffix.isEmpty()) {
            excellCell.setCellValue(value);

        } else {
            excellCell.setCellValue(value + valueSuffix);
        }
    }

    /**
     * True when the value has no fractional part. Zero counts at any scale, 3.00 strips to 3 with
     * scale 0, and 2.500 strips to 2.5 with scale 1, which is false.
     */
    private static boolean isIntegerValue(BigDecimal bd) {
        return bd.signum() == 0 ||
            bd.scale() <= 0 ||
            bd.stripTrailingZeros().scale() <= 0;
    }

    /**
     * Created on first use in the given workbook and then reused, whatever workbook later calls
     * pass.
     */
    private Font getOrCreateBoldFont(Workbook workbook) {
        if (this.boldFont == null) {
            this.boldFont = workbook.createFont();
            this.boldFont.setBold(true);
        }
        return this.boldFont;
    }

    private CellStyle getOrCreateBoldUnformatedCellStyle(Workbook workbook) {
        if (this.boldUnformatedCellStyle == null) {
            this.boldUnformatedCellStyle = workbook.createCellStyle();
            this.boldUnformatedCellStyle.setFont(getOrCreateBoldFont(workbook));
        }
        return this.boldUnformatedCellStyle;
    }
    
    private CellStyle findDateStyle(String formatString, boolean bold) {
        if (bold) {
            return this.boldDateStyles.get(formatString);
        }
        return this.dateStyles.get(formatString);
    }

    private CellStyle findNumberStyle(String formatString, boolean bold) {
        if (bold) {
            return this.boldNumberStyles.get(formatString);
        }
        return this.numberStyles.get(formatString);
    }

    /**
     * Builds an Excel number format: integerPlaces zeros (at least one) for leading-zero padding,
     * then exactly maxDecimalPlaces decimals, or ".0000" when none are set and the value has a
     * fraction. Unit and suffix are appended as quoted literal text, with a leading space only
     * when a unit exists. Example: 1 integer place, 2 decimals, unit "kg" and no suffix give 0.00
     * "kg".
     */
    private static String createNumberFormatString(TableViewCell value, String suffix) {
        RenrotixAmount amount = value.getRenrotixAmount();
        int integerPlaces = value.getIntegerPlaces();
        int decimalPlaces = value.getMaxDecimalPlaces();
        String unit = amount.getUnit().toString();
        StringBuilder formatBuilder = new StringBuilder("");
        if (integerPlaces > 1) {
            for (int i = 0; i < integerPlaces; i++) {
                formatBuilder.append("0");
            }

        } else {
            formatBuilder.append("0");
        }
        if (decimalPlaces > 0) {
            formatBuilder.append(".");
            for (int i = 0; i < decimalPlaces; i++) {
                formatBuilder.append("0");
            }

        } else if (!isIntegerValue(amount.getValue())){
            formatBuilder.append(".0000");
        }
        if (!unit.isEmpty()) {
            formatBuilder.append(" \"").append(unit).append(suffix).append("\"");

        } else if (!suffix.isEmpty()) {
            formatBuilder.append("\"").append(suffix).append("\"");
        }
    	return formatBuilder.toString();
    }

    /**
     * The cell's own format wins; a null or empty one falls back to the localized default.
     */
    private String createDateFormatString(TableViewCell value) {
    	String format = value.getDateFormat();
    	return (format == null || format.isEmpty()) ? this.defaultDateFormat : format;
    }
}
