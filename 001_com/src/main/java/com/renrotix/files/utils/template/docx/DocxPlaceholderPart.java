package com.renrotix.files.utils.template.docx;

import org.docx4j.wml.Text;

/**
 * Where a placeholder lies inside one Text run: startIndex is inclusive, endIndex exclusive, and
 * both are -1 until matched.
 */
public class DocxPlaceholderPart
{
    private Text origin;
    private int startIndex;
    private int endIndex;
    private int currentIndex;

    public DocxPlaceholderPart( Text origin )
    {
        this.origin = origin;
        this.startIndex = -1;
        this.endIndex = -1;

        this.currentIndex = 0;
    }

    public boolean matchesNext( char toMatch, boolean previousMatchResult )
    {
        // currentIndex must be below the text length, so callers check endOfPart first.
        boolean match = origin.getValue().charAt( this.currentIndex ) == toMatch;
        if ( match )
        {
            if ( startIndex == -1 )
            {
                startIndex = currentIndex;
            }
            currentIndex++;
            // Matching up to the run's end means the placeholder continues in the next run and
            // covers the rest of this one.
            if ( endOfPart() )
            {
                endIndex = currentIndex;
            }
        } else
        {
            this.startIndex = -1;
            this.endIndex = -1;

            //only increase currentIndex if we do not just observed a match since we have to try the current char again
            //in the next call of this method with a different index
            if ( !previousMatchResult )
            {
                currentIndex++;
            }
        }
        return match;
    }

    public Text getOrigin()
    {
        return origin;
    }

    public int getStartIndex()
    {
        return startIndex;
    }

    public int getEndIndex()
    {
        return endIndex;
    }

    public boolean endOfPart()
    {
        return currentIndex >= origin.getValue().length();
    }

    public void signalFullMatch()
    {
        // The placeholder may end before the run does, so the end is the cursor, not the text
        // length.
        endIndex = currentIndex;
    }
}
