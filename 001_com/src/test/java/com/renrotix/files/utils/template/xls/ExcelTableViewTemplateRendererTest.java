/*
 * Builds an XLS template whose cell comments carry jx:area and jx:each commands. It fills the
 * template through ExcelTableViewTemplateRenderer with the rows collected from a two-element table
 * view, then reads the result back with POI. The template's cells call scope:getValue(row, title)
 * with entry titles, so the renderer must report exactly those titles as its referenced entries.
 * The check runs both before and after execute. The read-back covers the kept header, one output
 * row per element, and prices that arrive as numeric cells.
 */
package com.renrotix.files.utils.template.xls;

import static com.renrotix.datasheet.tableview.TableViewTestData.element;
import static com.renrotix.datasheet.tableview.TableViewTestData.entry;
import static com.renrotix.datasheet.tableview.TableViewTestData.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.formatter.CsvValueFormatterFactory;
import com.renrotix.datasheet.tableview.ETableViewColumnType;
import com.renrotix.datasheet.tableview.TableViewData;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.ERight;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixObject;
import com.renrotix.util.TableViewUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelTableViewTemplateRendererTest {

	@Test
	void fillsOneTemplateRowPerTableViewRow(@TempDir Path dir) throws Exception {
		DatasheetEntry name = entry(1, EDatasheetType.STRING);
		DatasheetEntry price = entry(2, EDatasheetType.NUMBER);
		// The cell expressions are built from the entry titles that TableViewTestData gives
		// (entry1 and entry2), which is how the renderer links template cells to table columns.
		File template = template(dir.resolve("template.xls").toFile(), name.getTitle(), price.getTitle());
		Map<RenrotixElement, ERight> rights = new LinkedHashMap<>();
		Map<Long, List<DatasheetEntryValue>> values = new LinkedHashMap<>();
		String[] names = {"Pump", "Valve"};
		for (int i = 0; i < names.length; i++) {
			RenrotixObject element = element(10 + i, names[i]);
			rights.put(element, ERight.READ);
			values.put(element.getId(), List.of(value(element, name, EDatasheetType.STRING.serialize(names[i]), 0),
					value(element, price, EDatasheetType.NUMBER.serialize(new RenrotixAmount(i == 0 ? "12.5" : "25")), 0)));
		}
		TableViewData data = new TableViewData(new TableViewDefinition(), List.of(column(name), column(price)), rights, values, null);

		// on one thread, collecting the entries and the export do not disturb each other
		ExcelTableViewTemplateRenderer renderer = new ExcelTableViewTemplateRenderer(template);
		// The referenced entries come from the template's expressions alone, before any data is
		// given.
		assertEquals(Set.of(name.getTitle(), price.getTitle()), renderer.getReferencedEntries());
		// collectValues turns the view into one list of cells per element. These become the rows
		// collection that the jx:each command iterates.
		byte[] result = renderer.execute(TableViewUtils.collectValues(new CsvValueFormatterFactory(null, null), data, false));
		// Asked again after execute, the renderer must return the same set.
		assertEquals(Set.of(name.getTitle(), price.getTitle()), renderer.getReferencedEntries());

		try (Workbook filled = new HSSFWorkbook(new ByteArrayInputStream(result))) {
			Sheet sheet = filled.getSheetAt(0);
			// Row 0 is the header copied from the template, and rows 1 and 2 are the template row
			// filled once for Pump and once for Valve.
			assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Pump", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals(12.5, sheet.getRow(1).getCell(1).getNumericCellValue());
			assertEquals("Valve", sheet.getRow(2).getCell(0).getStringCellValue());
			assertEquals(25.0, sheet.getRow(2).getCell(1).getNumericCellValue());
		}
	}

	private static TableViewColumnDefinition column(DatasheetEntry entry) {
		TableViewColumnDefinition column = new TableViewColumnDefinition();
		column.setColumnType(ETableViewColumnType.ENTRY);
		column.setEntry(entry);
		return column;
	}

	/**
	 * A header row and one row repeated for each table view row, as jx comments mark it.
	 */
	private static File template(File file, String nameTitle, String priceTitle) throws Exception {
		// The try block closes the workbook and the stream after write, so the file is complete
		// before the renderer opens it.
		try (Workbook workbook = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			Sheet sheet = workbook.createSheet("Prices");
			Row header = sheet.createRow(0);
			header.createCell(0).setCellValue("Name");
			header.createCell(1).setCellValue("Price");
			Row row = sheet.createRow(1);
			// Each cell holds an expression that reads the current row's value for one entry
			// title, passed as a quoted string literal.
			row.createCell(0).setCellValue("${scope:getValue(row, '" + nameTitle + "')}");
			row.createCell(1).setCellValue("${scope:getValue(row, '" + priceTitle + "')}");
			// The area runs from A1 to lastCell B2 and so covers the header and the template row.
			// The each command on row 2 binds each item of rows to row over the same cells.
			comment(sheet, header, "jx:area(lastCell=\"B2\")");
			comment(sheet, row, "jx:each(items=\"rows\" var=\"row\" lastCell=\"B2\")");
			workbook.write(out);
		}
		return file;
	}

	private static void comment(Sheet sheet, Row row, String text) {
		// The comment is anchored at column 0 of the given row and attached to that row's first
		// cell.
		ClientAnchor anchor = sheet.getWorkbook().getCreationHelper().createClientAnchor();
		anchor.setRow1(row.getRowNum());
		anchor.setCol1(0);
		Comment comment = sheet.createDrawingPatriarch().createCellComment(anchor);
		comment.setString(sheet.getWorkbook().getCreationHelper().createRichTextString(text));
		row.getCell(0).setCellComment(comment);
	}
}
