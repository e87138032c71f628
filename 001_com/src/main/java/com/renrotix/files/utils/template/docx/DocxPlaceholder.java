/*
 * Holds a placeholder string and the parts gathered while matching it against document text;
 * callers add parts one at a time and clear them when a partial match breaks.
 */
package com.renrotix.files.utils.template.docx;

import java.util.ArrayList;
import java.util.List;

public class DocxPlaceholder
{

    private final String text;
    private final List<DocxPlaceholderPart> parts;

    public DocxPlaceholder( String text )
    {
        this.text = text;
        parts = new ArrayList<>();
    }

    /**
     * Returns the live list, so later addPart or clearParts calls show through to the caller.
     */
    public List<DocxPlaceholderPart> getPlaceholderParts()
    {
        return parts;
    }

    public String getText()
    {
        return text;
    }

    public void addPart( DocxPlaceholderPart placeholderPart )
    {
        parts.add( placeholderPart );
    }

    public void clearParts()
    {
        parts.clear();
    }
}
