package com.renrotix.files.utils.template.docx;

import java.util.List;

import org.docx4j.wml.Text;

public class DocxPlaceholderDetector
{
    /**
     * Detect placeholder in list of word candidates.
     *
     * @param candidates        words which have text matching possible value
     * @param placeholderString placeholder
     * @return placeholder in word structure
     */
    public DocxPlaceholder detectPlaceholder( List<Text> candidates, String placeholderString )
    {
        // create new empty placeholder
        DocxPlaceholder placeholder = new DocxPlaceholder( placeholderString );

        // flags and index information
        boolean finished = false;
        // Position in placeholderString of the next char to match, carried across candidates.
        int currentPlaceholderCharIndex = 0;
        int currentCandidate = 0;
        while ( !finished )
        {
            // get word candidate and check it char by char
            Text candidate = candidates.get( currentCandidate );
            // A fresh part per candidate, so each candidate is scanned from its first char.
            DocxPlaceholderPart candidatePart = new DocxPlaceholderPart( candidate );
            boolean matching = false;
            while ( !candidatePart.endOfPart() )
            {
                char placeholderChar = placeholderString.charAt( currentPlaceholderCharIndex );
                // Passing the previous result lets the part test the same char again after a
                // broken match.
                matching = candidatePart.matchesNext( placeholderChar, matching );
                if ( !matching )
                {
                    // reset placeholder because we do not have substring matching pattern
                    placeholder.clearParts();
                    // A placeholder must be one unbroken run of matching text, so any mismatch
                    // drops the parts gathered so far and restarts at the first placeholder char.
                    currentPlaceholderCharIndex = 0;
                } else
                {
                    currentPlaceholderCharIndex++;
                    if ( currentPlaceholderCharIndex >= placeholderString.length() )
                    {
                        // the placeholder was matched completely
                        finished = true;
                        candidatePart.signalFullMatch();
                        break;
                    }
                }
            }

            // see if placeholder matches end of part
            if ( matching )
            {
                // Only a candidate still matching at its end, or completing the match, is kept.
                // For example, "${na" then "me}" gives two parts.
                placeholder.addPart( candidatePart );
            }
            // The candidates must contain the whole placeholder, because the loop ends only on a
            // full match.
            currentCandidate++;
        }

        return placeholder;
    }
}
