/*
 * Contract for writing an element's datasheet, in a given layout, to an output stream. The docx
 * implementation treats a null version as a request for the current values.
 */
package com.renrotix.datasheet.renderer;

import com.lowagie.text.DocumentException;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixElement;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public interface DatasheetRenderer {
	
	void render(RenrotixElement element, DatasheetLayout layout, Date version, OutputStream outputStream) throws DocumentException, IOException;
}
