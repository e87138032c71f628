/*
 * Exports a table view, given as rows of cells, into a legacy binary Excel workbook with a single
 * sheet named after the definition. Row and column indices follow the list positions, so rows may
 * differ in length. Each cell's value and style are set through the supplied TableViewUtils.
 */
package com.renrotix.datasheet.tableview;

import com.renrotix.datasheet.TableViewCell;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.util.TableViewUtils;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class TableViewXlsFactory {

    public static String getSheetName(String name) {
        // Replaces each character Excel forbids in sheet names with an underscore, e.g. "Q1/Q2"
        // becomes "Q1_Q2".
        return name.replaceAll("[*/:?\\[\\]\\\\]", "_");
    }

    public static Workbook createUngroupedTableViewWorkbook(List<List<TableViewCell>> table, TableViewDefinition definition, TableViewUtils tableViewUtils) {

        Workbook workbook = new HSSFWorkbook();
        String name = getSheetName(definition.getName());
        Sheet sheet = workbook.createSheet(name);

        int numberOfRows = table.size();
        for (int i = 0; i < numberOfRows; i++) {
            HSSFRow row = (HSSFRow) sheet.createRow(i);
            List<TableViewCell> rowList = table.get(i);
            int numberOfColumns = rowList.size();
            for (int j = 0; j < numberOfColumns; j++) {
                HSSFCell cell = row.createCell(j);
                tableViewUtils.setStyledCellValue(cell, rowList.get(j), false);
            }
        }

        return workbook;
    }
}
