/*
 * Exports a one-row table view with a NAME column and a NUMBER entry column to a binary XLS
 * workbook, then reads it back with POI. TableViewUtils.collectValues builds the cells with a CSV
 * formatter factory, addHeader adds a header row to the same table, and TableViewXlsFactory writes
 * the workbook. The read-back checks the header texts, the element name, and that the amount
 * arrives as a numeric cell.
 */
package com.renrotix.datasheet.tableview;

import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.TableViewCell;
import com.renrotix.datasheet.formatter.CsvValueFormatterFactory;
import com.renrotix.locale.I18n;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.ERight;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.element.RenrotixObject;
import com.renrotix.util.TableViewUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.renrotix.datasheet.tableview.TableViewTestData.element;
import static com.renrotix.datasheet.tableview.TableViewTestData.entry;
import static com.renrotix.datasheet.tableview.TableViewTestData.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

class TableViewXlsFactoryTest {

	@Test
	void exportsATableViewThatPoiReadsBack() throws Exception {
		DatasheetEntry number = entry(1, EDatasheetType.NUMBER);
		TableViewColumnDefinition name = new TableViewColumnDefinition();
		name.setColumnType(ETableViewColumnType.NAME);
		TableViewColumnDefinition amount = new TableViewColumnDefinition();
		amount.setColumnType(ETableViewColumnType.ENTRY);
		amount.setEntry(number);
		TableViewDefinition definition = new TableViewDefinition();
		// The slash cannot stand in a sheet name, and the read-back looks the sheet up as Q1_Q2,
		// so the factory writes an underscore in its place.
		definition.setName("Q1/Q2");
		RenrotixObject element = element(10, "e1");
		TableViewData data = new TableViewData(definition, List.of(name, amount), Map.of(element, ERight.READ),
				Map.of(element.getId(), List.of(value(element, number, EDatasheetType.NUMBER.serialize(new RenrotixAmount(5)), 0))), null);

		TableViewUtils utils = new TableViewUtils();
		List<List<TableViewCell>> table = TableViewUtils.collectValues(new CsvValueFormatterFactory(null, null), data, false);
		// addHeader works on the same table list, which puts the header at sheet row 0 and the
		// data row at row 1.
		utils.addHeader(table, data.getSortedColumns(), Locale.ENGLISH);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TableViewXlsFactory.createUngroupedTableViewWorkbook(table, definition, utils).write(out);

		try (Workbook read = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
			Sheet sheet = read.getSheet("Q1_Q2");
			// The NAME column's header is the localised element-name label, and the ENTRY column's
			// header is the entry title.
			assertEquals(I18n.message("datasheet.element_name"), sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("entry1", sheet.getRow(0).getCell(1).getStringCellValue());
			assertEquals("e1", sheet.getRow(1).getCell(0).getStringCellValue());
			// The cell is read with getNumericCellValue, so the export keeps the NUMBER type
			// instead of writing text.
			assertEquals(5.0, sheet.getRow(1).getCell(1).getNumericCellValue());
		}
	}
}
