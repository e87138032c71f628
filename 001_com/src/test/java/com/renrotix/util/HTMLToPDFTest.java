/*
 * Fills the entry, row and page templates of pdfdatasheet.xml into one page and parses it as an
 * XML DOM. HTMLToPDF then turns that page into a PDF, which PDFBox reads back to confirm the
 * title, label and value appear in the text.
 */
package com.renrotix.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.datasheet.tohtml.box.html.TemplateEngine;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class HTMLToPDFTest {

    @Test
    void convertsTheDatasheetPageSnippetToAPdf() throws Exception {
        TemplateEngine engine = new TemplateEngine("/nonexistent", "pdfdatasheet.xml");
        Map<String, String> entry = new HashMap<>();
        entry.put("label", "Price");
        entry.put("value", "12.50 EUR");
        Map<String, String> page = new HashMap<>();
        page.put("title", "Pump P-100");
        page.put("layout", "Default");
        // Templates fill innermost first: the entry becomes the row's children, and that row
        // becomes the page's content.
        page.put("content", engine.fill("row", Map.of("children", engine.fill("entry", entry))));
        // The filled page is read by a plain DOM parser, so it has to be well-formed XML for the
        // conversion to start.
        Document html = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(engine.fill("page", page))));

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        HTMLToPDF.convert(html, pdf, null);

        try (PDDocument document = Loader.loadPDF(pdf.toByteArray())) {
            // The extracted text is also the assertion message, so a failure shows what the PDF
            // actually contains.
            String text = new PDFTextStripper().getText(document);
            assertTrue(text.contains("Pump P-100"), text);
            assertTrue(text.contains("Price"), text);
            assertTrue(text.contains("12.50 EUR"), text);
        }
    }
}
