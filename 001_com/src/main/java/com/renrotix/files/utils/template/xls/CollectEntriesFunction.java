/*
 * Records every entry title a template asks for, ignoring the row, and yields an empty string; the
 * set drops duplicates.
 */
package com.renrotix.files.utils.template.xls;

import java.util.HashSet;
import java.util.Set;

public class CollectEntriesFunction
{
    private Set<String> entries = new HashSet<>();

    public Object getValue( TableViewTemplateRendererRow row, String entryTitle )
    {
        entries.add( entryTitle );
        return "";
    }

    public Set<String> getEntries()
    {
        return entries;
    }
}
