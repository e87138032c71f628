/*
 * Contract that turns placeholder values plus a datasheet layout into a byte array of rendered
 * output.
 */
package com.renrotix.files.utils.template;

import com.renrotix.files.utils.template.docx.PlaceholderValue;
import com.renrotix.model.datasheet.layout.DatasheetLayout;

import java.util.List;

public interface WordTemplateRenderer
{
    byte[] execute(List<PlaceholderValue> values, DatasheetLayout datasheetLayout);
}
