package com.renrotix.model.etl.staging;

import java.util.List;

import org.docx4j.openpackaging.parts.SpreadsheetML.WorkbookPart;
import org.xlsx4j.sml.CTRst;

/**
 * This interface provides possibilities to change the data within imported
 * XLSX files.
 *
 */
public interface IXLSXFilter {

    /**
     * Run the filter on the given workbook.
     *
     * @param root
     * @param sharedStrings
     * @return
     */
    List<String[]> execute(WorkbookPart root, List<CTRst> sharedStrings);

}
