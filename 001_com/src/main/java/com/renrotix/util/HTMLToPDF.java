/*
 * Renders an XHTML DOM into PDF on the given stream with Flying Saucer's ITextRenderer. baseURL
 * resolves relative resources, and layout runs before createPDF because the PDF is written from
 * the laid-out boxes.
 */
package com.renrotix.util;

import com.lowagie.text.DocumentException;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.xhtmlrenderer.pdf.ITextRenderer;

public final class HTMLToPDF {

    public static void convert(Document htmlDoc, OutputStream pdfTarget, String baseURL) throws DocumentException {
        ITextRenderer renderer = new ITextRenderer();
        renderer.setDocument(htmlDoc,baseURL);
        renderer.layout();
        renderer.createPDF(pdfTarget);
    }

}
