/*
 * Checks that rtf2html keeps input that already starts as HTML as markup instead of escaping it
 * into plain text.
 */
package com.renrotix.files.converter.mailToPDF;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class RTF2HTMLConverterTest {

    @Test
    void anHtmlBodyAtTheVeryStartIsNotWrappedAsPlainText() {
        String html = new RTF2HTMLConverter().rtf2html("<html><body><p>Hello</p></body></html>");
        assertFalse(html.contains("&lt;"), html);
    }
}
