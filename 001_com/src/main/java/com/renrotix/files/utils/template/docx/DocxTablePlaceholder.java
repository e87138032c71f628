/*
 * Names a table placeholder, optionally limited to a row range; toString renders the placeholder
 * syntax, e.g. name "t" with rows 2 and 5 gives "${t}[2:5]", and unlimited gives "${t}".
 */
package com.renrotix.files.utils.template.docx;

public class DocxTablePlaceholder
{
    String name;
    boolean limitedRows;
    /**
     * Both stay -1 when built with the name-only constructor.
     */
    int startIndex = -1;
    int endIndex = -1;

    public DocxTablePlaceholder( String name )
    {
        this.name = name;
        this.limitedRows = false;
    }

    public DocxTablePlaceholder( String name, int startIndex, int endIndex )
    {
        this.name = name;
        this.limitedRows = true;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public String toString()
    {
        if ( limitedRows )
        {
            return "${" + name + "}[" + startIndex + ":" + endIndex + "]";
        }

        return "${" + name + "}";
    }
}
