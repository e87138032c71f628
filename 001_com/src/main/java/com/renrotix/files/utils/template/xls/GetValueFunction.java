/*
 * Looks up a cell value through the row's per-title conversion.
 */
package com.renrotix.files.utils.template.xls;

public class GetValueFunction
{
    public Object getValue( TableViewTemplateRendererRow row, String entryTitle )
    {
        return row.getValue( entryTitle );
    }
}
