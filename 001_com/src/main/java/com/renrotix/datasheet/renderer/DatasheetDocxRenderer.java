/*
 * Renders one element's datasheet into a Word document from a stored template attachment. render
 * first checks that the template file exists. It then collects the non-obsolete entries whose
 * types the Word formatter supports, and reads their values either as current or at a given
 * version. Each value is wrapped as a placeholder, and whatever the template renderer produces for
 * the layout is written to the stream.
 */
package com.renrotix.datasheet.renderer;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.datasheet.formatter.WordExportEntryValueFormatterFactory;
import com.renrotix.files.utils.template.docx.DocxTemplateRenderer;
import com.renrotix.files.utils.template.docx.PlaceholderValue;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.DatasheetEntryUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatasheetDocxRenderer implements DatasheetRenderer {

	private final ElementDAOHolder elementDAOs;
	private final SystemDAOHolder systemDAOs;
	private final DatasheetEntryValueReader datasheetReader;
	private final RenrotixAttachment docxTemplate;

	public DatasheetDocxRenderer(ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs,
			DatasheetEntryValueReader datasheetReader, RenrotixAttachment docxTemplate) {
		this.elementDAOs = elementDAOs;
		this.systemDAOs = systemDAOs;
		this.datasheetReader = datasheetReader;
		this.docxTemplate = docxTemplate;

	}

	@Override
	public void render(final RenrotixElement element, final DatasheetLayout datasheetLayout, final Date version,
			final OutputStream outputStream) throws IOException {
		// A new formatter factory is built on each call from the system DAOs and handed to the
		// template renderer, which uses it to format the placeholder values.
		WordExportEntryValueFormatterFactory formatterFactory = new WordExportEntryValueFormatterFactory(systemDAOs);

		File templateFile = docxTemplate.getFile();
		// Fails early with FileNotFoundException, naming the attachment's original file name
		// rather than its stored path, before any values are read.
		if (!templateFile.exists()) {
			throw new FileNotFoundException("Template file " + docxTemplate.getOriginalFileName() + " not found");
		}

		DocxTemplateRenderer templateRenderer = new DocxTemplateRenderer(formatterFactory, templateFile,
				elementDAOs.getAttachmentDAO());

		// Only entries whose type is listed in SUPPORTED_TYPES are read, so unsupported entries
		// never reach the template.
		List<DatasheetEntry> exportableEntries = DatasheetEntryUtils.findAllByTypes(
				element.getDatasheet().getNonObsoleteEntries(), WordExportEntryValueFormatterFactory.SUPPORTED_TYPES);

		List<DatasheetEntryValue> values;
		// A null version means the current values. Otherwise the values of that version are read,
		// together with labels.
		if (version == null) {
			values = datasheetReader.getAllCurrentValuesFor(element, exportableEntries);
		} else {
			values = datasheetReader.getValuesOfVersionWithLabels(element, exportableEntries, version);
		}

		List<PlaceholderValue> placeholderValues = new ArrayList<PlaceholderValue>();
		for (DatasheetEntryValue value : values) {
			placeholderValues.add(new PlaceholderValue(value));
		}

		// The stream is written but not flushed or closed here, so closing it is left to the
		// caller.
		outputStream.write(templateRenderer.execute(placeholderValues, datasheetLayout));
	}
}
