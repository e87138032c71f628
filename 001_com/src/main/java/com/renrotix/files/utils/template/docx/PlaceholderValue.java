package com.renrotix.files.utils.template.docx;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.EDatasheetType;

/**
 * The text that replaces the placeholder "${title}" in a Word template. A value given without
 * text is formatted by the renderer.
 */
public class PlaceholderValue
{
    private final String title;
    private final String text;
    private final DatasheetEntryValue value;

    public PlaceholderValue( DatasheetEntryValue value )
    {
        this( value, null );
    }

    public PlaceholderValue( DatasheetEntryValue value, String text )
    {
        this.title = value.getEntry().getTitle();
        this.text = text;
        this.value = value;
    }

    public PlaceholderValue( String title, String text, EDatasheetType type )
    {
        this.title = title;
        this.text = text;
        this.value = null;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Null if the renderer has to format the value.
     */
    public String getText()
    {
        return text;
    }

    /**
     * Null for a value given as text only.
     */
    public DatasheetEntryValue getValue()
    {
        return value;
    }

    public String getPlaceholder()
    {
        return "${" + title + "}";
    }
}
