/*
 * Exports an element's datasheet as PDF through the inherited export method. executeAction passes
 * export a callback together with the file links id from the settings, the "pdf" extension, the
 * PDF MIME type, the pressing user and the time. The callback copies the bundled pictures into a
 * temporary folder and builds an HtmlBoxFactory and a DatasheetToHTML renderer for the user's
 * rights filter. HTMLToPDF then writes the rendered document into the stream that export supplies.
 * Once the folder is filled, a finally block removes it and any resized images, whether rendering
 * succeeds or throws.
 */
package com.renrotix.datasheet.button.actionbutton.converttopdf;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.datasheet.button.actionbutton.AbstractDatasheetExportAction;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.datasheet.tohtml.DatasheetToHTML;
import com.renrotix.datasheet.tohtml.box.html.HtmlBoxFactory;
import com.renrotix.datasheet.tohtml.box.html.TemplateEngine;
import com.renrotix.datasheet.tohtml.box.html.local.EmptyLocatorResolver;
import com.renrotix.datasheet.tohtml.box.html.local.LocalAttachmentFileResolver;
import com.renrotix.datasheet.tohtml.box.html.local.LocalIconFileResolver;
import com.renrotix.files.utils.PreviewRetriever;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.authorization.api.IFilterManager;
import com.renrotix.model.authorization.filter.IElementRightFilter;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTriggeredTask;
import com.renrotix.util.HTMLToPDF;

import grails.util.Holders;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.io.FileUtils;

/**
 * Renders the element's datasheet in the button's layout as PDF, as the user who pressed the
 * button sees it, and adds the PDF to the configured file links entry.
 */
public class ConvertToPdfAction extends AbstractDatasheetExportAction<ConvertToPdfConfig> {

    /**
     * File name handed to TemplateEngine together with the temporary folder path.
     */
    private static final String SNIPPET_COLLECTION = "pdfdatasheet.xml";

    /** the no-image picture and the icons of boolean values */
    private static final List<String> PICTURES = List.of("noimage.png", "checked.png", "unchecked.png");

    /**
     * Keeps nothing itself; the callback in executeAction reads elementDAOs, systemDAOs,
     * datasheetReader and previewRetriever as fields inherited from the base class.
     */
    public ConvertToPdfAction(RenrotixElement element, DatasheetLayout layout, DatasheetEntry buttonEntry,
            ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs, DatasheetDAOHolder datasheetDAOs,
            DatasheetEntryValueReader datasheetReader, DatasheetUpdateProcess datasheetUpdateProcess,
            PreviewRetriever previewRetriever) {
        super(element, layout, buttonEntry, elementDAOs, systemDAOs, datasheetDAOs, datasheetReader,
                datasheetUpdateProcess, previewRetriever);
    }

    @Override
    public LocalWorldChangeList executeAction(ConvertToPdfConfig config, SystemUser actuallyModifiedBy, SystemUser modifiedBy,
            UserTriggeredTask triggerTask, Date now) {
        // The callback body throws checked I/O exceptions from createTempDirectory, copy and toURL
        // without catching them, so the functional interface that export accepts must allow them.
        return export((element, layout, version, outputStream) -> {
            // the pictures lie beside pdfdatasheet.xml, also inside the built jar: the PDF reads copies in a folder
            File resourceDir = Files.createTempDirectory("pdf-resources-").toFile();
            // Each picture keeps its own name in the folder, so the icon resolver and the no-image
            // URL built below find it there.
            for (String picture : PICTURES) {
                // The leading slash makes the lookup start at the classpath root instead of this
                // class's package.
                try (InputStream in = ConvertToPdfAction.class.getResourceAsStream("/" + picture)) {
                    // Files.copy without options fails if the target exists; the folder is freshly
                    // created, so each name is written once.
                    Files.copy(in, new File(resourceDir, picture).toPath());
                }
            }
            // A directory URI ends with a slash, so resolving "noimage.png" against it stays
            // inside the folder, e.g. file:/tmp/pdf-resources-1/ becomes
            // file:/tmp/pdf-resources-1/noimage.png.
            URL resourceBase = resourceDir.toURI().toURL();
            // Built before the try so that the finally block can call deleteResizedImages on it.
            LocalAttachmentFileResolver attachmentFileResolver = new LocalAttachmentFileResolver(
                    new URL(resourceBase, "noimage.png"), previewRetriever);
            try {
                // The filter is fetched from the Grails main context by bean name on each press
                // and built for modifiedBy; actuallyModifiedBy plays no part in rendering.
                IElementRightFilter filter = Holders.getGrailsApplication().getMainContext()
                        .getBean("filterManager", IFilterManager.class).getFilter(modifiedBy);
                // Icons resolve from the temporary folder, and locators go through
                // EmptyLocatorResolver.
                HtmlBoxFactory boxFactory = new HtmlBoxFactory(elementDAOs, systemDAOs, modifiedBy, filter, element, layout,
                        new LocalIconFileResolver(resourceDir), attachmentFileResolver, new EmptyLocatorResolver());
                // The renderer gets the same element and layout as the box factory, plus the
                // folder URL.
                DatasheetToHTML datasheetToHTML = new DatasheetToHTML(datasheetReader, elementDAOs, systemDAOs, resourceBase,
                        element, layout, boxFactory);
                // the snippet collection is not in the folder, so the template engine reads it from the classpath
                HTMLToPDF.convert(datasheetToHTML.renderAsDocument(new TemplateEngine(resourceDir.getPath(), SNIPPET_COLLECTION),
                        version, TimeZone.getDefault()), outputStream, null);
            } finally {
                // Runs before the folder is deleted, on success and on failure alike.
                attachmentFileResolver.deleteResizedImages();
                // deleteQuietly removes the folder with its copied pictures and swallows any
                // error, so cleanup cannot replace an exception thrown in the try block.
                FileUtils.deleteQuietly(resourceDir);
            }
        }, config.getFileLinksId(), "pdf", "application/pdf", modifiedBy, now);
    }
}
