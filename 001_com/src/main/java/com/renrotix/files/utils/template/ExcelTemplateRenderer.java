/*
 * Contract that turns entry values plus a datasheet layout into a byte array of rendered output.
 */
package com.renrotix.files.utils.template;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.layout.DatasheetLayout;

import java.util.List;

public interface ExcelTemplateRenderer
{
    byte[] execute(List<DatasheetEntryValue> entryValues, DatasheetLayout datasheetLayout);
}
