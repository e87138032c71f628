/*
 * Fills a Word template in memory and returns the bytes of the filled document. execute loads the
 * template again on each call, first expands the marked rows of each visible table entry through
 * fillTable, and then replaces every placeholder value throughout the body. Each replacement goes
 * through replaceAll, which collects the text runs (getTexts), finds the run where the first
 * occurrence starts (firstCandidate), lets DocxPlaceholderDetector map the placeholder onto the
 * runs it spans, and rewrites those runs (replace). format applies the layout's visibility and the
 * entry formatter to both whole values and single table cells, the latter through formatCell.
 */
package com.renrotix.files.utils.template.docx;

import com.renrotix.dao.impl.RenrotixAttachmentDAO;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.formatter.IEntryValueFormatterFactory;
import com.renrotix.files.utils.template.WordTemplateRenderer;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.docx4j.TextUtils;
import org.docx4j.TraversalUtil;
import org.docx4j.XmlUtils;
import org.docx4j.finders.ClassFinder;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.Text;
import org.docx4j.wml.Tr;

/**
 * Fills a .docx template: every "${title}" in the document body is replaced by the formatted
 * value of that title, also where Word split the placeholder over several runs. Values of entries
 * hidden on the layout become empty; placeholders without a value stay as they are. Rows of table
 * entries fill Word table rows marked with a table placeholder (see {@link DocxTablePlaceholder}).
 */
public class DocxTemplateRenderer implements WordTemplateRenderer
{
    private final IEntryValueFormatterFactory formatterFactory;
    private final File template;

    public DocxTemplateRenderer( IEntryValueFormatterFactory formatterFactory, File template,
                                 RenrotixAttachmentDAO attachmentDAO )
    {
        this.formatterFactory = formatterFactory;
        this.template = template;
    }

    @Override
    public byte[] execute( List<PlaceholderValue> values, DatasheetLayout datasheetLayout )
    {
        try
        {
            // Loading on every call means each call starts from the unfilled template and the
            // template file on disk is never written.
            WordprocessingMLPackage document = WordprocessingMLPackage.load( template );
            MainDocumentPart body = document.getMainDocumentPart();
            // Without a layout, no table rows are repeated and format skips the visibility check.
            if ( datasheetLayout != null )
            {
                // Only visible layout entries are walked, so the marked rows of a hidden table are
                // not repeated.
                for ( DatasheetLayoutEntry table : datasheetLayout.getVisibleLayoutEntries() )
                {
                    if ( table.getEntry().getRenrotixType() == EDatasheetType.TABLE )
                    {
                        fillTable( body, table, values, datasheetLayout );
                    }
                }
            }
            // This runs after the tables are filled. Otherwise the column placeholders in a marked
            // row would already hold the whole column's formatted value, and every repeated row
            // would be the same.
            for ( PlaceholderValue value : values )
            {
                replaceAll( body.getContent(), value.getPlaceholder(), format( value, datasheetLayout ) );
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save( out );
            return out.toByteArray();
        }
        catch ( Docx4JException e )
        {
            // Docx4J failures while loading or saving surface as an unchecked exception carrying
            // the template's name.
            throw new IllegalStateException( "Cannot fill template " + template.getName(), e );
        }
    }

    private String format( PlaceholderValue value, DatasheetLayout layout )
    {
        DatasheetEntryValue entryValue = value.getValue();
        if ( entryValue != null && layout != null )
        {
            // A null layout entry means the entry does not appear in this layout.
            DatasheetLayoutEntry layoutEntry = entryValue.getEntry().getLayoutEntryOf( layout );
            if ( layoutEntry == null || !layoutEntry.isVisible() )
            {
                // Visibility is checked before any explicit text, so a hidden entry gives "" even
                // when text was supplied.
                return "";
            }
        }
        // Explicit text always wins over formatting; a value with neither text nor entry value
        // gives "".
        if ( value.getText() != null || entryValue == null )
        {
            return value.getText() != null ? value.getText() : "";
        }
        DatasheetEntry entry = entryValue.getEntry();
        String text = formatterFactory.create( entry, entryValue ).format( entry, entryValue );
        return text != null ? text : "";
    }

    /**
     * Each Word table row holding "${table}" or "${table}[from:to]", with the title of the table
     * entry, is repeated once per row of the table entry (or for its rows from to to, counted from
     * 1); in each copy the placeholders of the table's columns hold that row's values.
     */
    private void fillTable( MainDocumentPart body, DatasheetLayoutEntry table, List<PlaceholderValue> values,
                            DatasheetLayout layout )
    {
        String name = table.getEntry().getTitle();
        // Matches the quoted marker with an optional row range. For example, "${Parts}[2:3]" gives
        // group 1 "[2:3]" and groups 2 and 3 "2" and "3", while a plain "${Parts}" leaves group 1
        // null. A range number too large for an int makes parseInt throw.
        Pattern pattern = Pattern.compile( Pattern.quote( "${" + name + "}" ) + "(\\[(\\d+):(\\d+)\\])?" );
        List<PlaceholderValue> columns = new ArrayList<>();
        int rowCount = 0;
        // Collects the values of the table's columns, matched by database id. rowCount becomes the
        // largest evaluated size among them, so with no column values it stays 0 and a marked row
        // is removed without any copies.
        for ( PlaceholderValue value : values )
        {
            for ( DatasheetLayoutEntry column : table.getChildren() )
            {
                if ( value.getValue() != null && column.getEntry().hasSameDatabaseId( value.getValue().getEntry() ) )
                {
                    columns.add( value );
                    rowCount = Math.max( rowCount, value.getValue().detectEvaluatedValueSize() );
                }
            }
        }
        // The rows are collected once before any edit, so copies inserted below are not visited
        // again.
        ClassFinder finder = new ClassFinder( Tr.class );
        new TraversalUtil( body.getContent(), finder );
        for ( Object found : finder.results )
        {
            Tr row = (Tr) found;
            // The text of the whole row is used, so a marker that Word split over several runs is
            // still found.
            Matcher matcher = pattern.matcher( TextUtils.getText( row ) );
            if ( !matcher.find() )
            {
                continue;
            }
            DocxTablePlaceholder placeholder = matcher.group( 1 ) == null ? new DocxTablePlaceholder( name )
                    : new DocxTablePlaceholder( name, Integer.parseInt( matcher.group( 2 ) ), Integer.parseInt( matcher.group( 3 ) ) );
            // The content list of the row's parent table is edited in place: the marked row is
            // removed, and its copies go into its slot, in order, through position++.
            List<Object> rows = ( (Tbl) row.getParent() ).getContent();
            int position = rows.indexOf( row );
            rows.remove( position );
            // The range counts from 1 and is capped at rowCount. For example, [2:3] with 5 rows
            // gives i = 1 and 2, which are rows 2 and 3; [2:10] with 4 rows gives i = 1 to 3. A
            // start beyond the end produces no copies.
            int end = placeholder.limitedRows ? Math.min( placeholder.endIndex, rowCount ) : rowCount;
            for ( int i = placeholder.limitedRows ? placeholder.startIndex - 1 : 0; i < end; i++ )
            {
                Tr copy = XmlUtils.deepCopy( row );
                // Removes the placeholder's string form from each copy before its cells are
                // filled.
                replaceAll( copy, placeholder.toString(), "" );
                for ( PlaceholderValue column : columns )
                {
                    replaceAll( copy, column.getPlaceholder(), formatCell( column, i, layout ) );
                }
                rows.add( position++, copy );
            }
        }
    }

    /**
     * The item of the column's list in that row (a single value is the first row's).
     */
    private String formatCell( PlaceholderValue column, int row, DatasheetLayout layout )
    {
        Object evaluated = column.getValue().getEvaluatedValue();
        // A non-list value counts as a one-item list, so it fills only the first row; rows past
        // the end of a shorter column give "".
        List<?> items = evaluated instanceof List ? (List<?>) evaluated : Collections.singletonList( evaluated );
        if ( row >= items.size() )
        {
            return "";
        }
        // A clone carries the single item, so the column's shared value keeps its whole list for
        // the rows that follow. The cell then passes through the same visibility check and
        // formatter as a whole value.
        DatasheetEntryValue cell = column.getValue().clone();
        cell.setEvaluatedValue( items.get( row ) );
        return format( new PlaceholderValue( cell ), layout );
    }

    /**
     * Replaces one occurrence after the other; the text runs are read again after each one.
     */
    private void replaceAll( Object content, String placeholder, String replacement )
    {
        // a replacement that contains its placeholder would be found again
        int maxReplacements = replacement.contains( placeholder ) ? 1 : Integer.MAX_VALUE;
        // Unless the replacement contains the placeholder, this loops until no occurrence is left.
        // The runs are collected again on each pass because replace changes their text.
        for ( int done = 0; done < maxReplacements; done++ )
        {
            List<Text> texts = getTexts( content );
            int first = firstCandidate( texts, placeholder );
            if ( first < 0 )
            {
                return;
            }
            // Detection starts at the run holding the first occurrence, so the detector works on
            // that occurrence.
            DocxPlaceholder found = new DocxPlaceholderDetector().detectPlaceholder( texts.subList( first, texts.size() ),
                    placeholder );
            replace( found, replacement );
        }
    }

    /**
     * The index of the run where the first occurrence starts, or -1.
     */
    private int firstCandidate( List<Text> texts, String placeholder )
    {
        // Joins the run texts, treating null as "", and records where each run starts in the
        // joined text.
        StringBuilder joined = new StringBuilder();
        List<Integer> starts = new ArrayList<>();
        for ( Text text : texts )
        {
            starts.add( joined.length() );
            joined.append( text.getValue() != null ? text.getValue() : "" );
        }
        int position = joined.indexOf( placeholder );
        if ( position < 0 )
        {
            return -1;
        }
        // Picks the last run that starts at or before the match, which skips empty runs. For
        // example, runs "a", "", "${X}" have starts 0, 1, 1, and a match at 1 gives index 2, not
        // 1.
        int index = 0;
        while ( index + 1 < starts.size() && starts.get( index + 1 ) <= position )
        {
            index++;
        }
        return index;
    }

    /**
     * The first part gets the replacement in place of its slice, and the later parts lose theirs.
     * For example, "${" at the end of one run and "X}" opening the next leave the first run ending
     * in the replacement and the second run without "X}".
     */
    private void replace( DocxPlaceholder placeholder, String replacement )
    {
        List<DocxPlaceholderPart> parts = placeholder.getPlaceholderParts();
        for ( int i = 0; i < parts.size(); i++ )
        {
            DocxPlaceholderPart part = parts.get( i );
            String value = part.getOrigin().getValue();
            String before = value.substring( 0, part.getStartIndex() );
            String after = value.substring( part.getEndIndex() );
            part.getOrigin().setValue( before + ( i == 0 ? replacement : "" ) + after );
            // Preserve keeps leading and trailing spaces of the changed run when the XML is read.
            part.getOrigin().setSpace( "preserve" );
        }
    }

    /**
     * Returns every text node under content, whether that is the body or one copied row, in
     * traversal order.
     */
    private List<Text> getTexts( Object content )
    {
        ClassFinder finder = new ClassFinder( Text.class );
        new TraversalUtil( content, finder );
        List<Text> texts = new ArrayList<>();
        for ( Object node : finder.results )
        {
            texts.add( (Text) node );
        }
        return texts;
    }
}
