/*
 * Fills a spreadsheet template from table-view rows using jxls. Each cell list is wrapped in a row
 * object keyed by cell title, and the rows go into the jxls context as "rows". A JEXL engine whose
 * "scope" namespace maps to GetValueFunction replaces the transformer's engine, so template
 * expressions calling getValue in that namespace resolve cells through the row conversion.
 * getReferencedEntries runs the same template with one empty row and a CollectEntriesFunction
 * bound to the same namespace, discards the output and returns the titles the template asked for.
 */
package com.renrotix.files.utils.template.xls;

import com.renrotix.datasheet.TableViewCell;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.jxls.common.Context;
import org.jxls.expression.JexlExpressionEvaluator;
import org.jxls.transform.Transformer;
import org.jxls.util.JxlsHelper;
import org.jxls.util.TransformerFactory;
import org.slf4j.LoggerFactory;

public class ExcelTableViewTemplateRenderer
{
    private final File template;

    public ExcelTableViewTemplateRenderer( File template )
    {
        this.template = template;
    }

    /**
     * Reads the template file on each call; a missing or unreadable file surfaces as IOException
     * to the caller.
     */
    public byte[] execute( List<List<TableViewCell>> values )
        throws IOException
    {
        List<TableViewTemplateRendererRow> rows = new ArrayList<>();
        for ( List<TableViewCell> row : values )
        {
            rows.add( new TableViewTemplateRendererRow( row ) );
        }

        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try ( InputStream inputStream = new FileInputStream( template ) )
        {
            Transformer transformer = TransformerFactory.createTransformer( inputStream, result );
            // The cast assumes the transformer's evaluator is JEXL-based; any other evaluator
            // fails here with ClassCastException.
            JexlExpressionEvaluator evaluator =
                (JexlExpressionEvaluator) transformer.getTransformationConfig().getExpressionEvaluator();
            Map<String, Object> functionMap = new HashMap<>();
            functionMap.put( "scope", new GetValueFunction() );
            // Only the namespace map is customised; the engine otherwise uses JexlBuilder
            // defaults.
            JexlEngine customJexlEngine = new JexlBuilder().namespaces( functionMap ).create();
            evaluator.setJexlEngine( customJexlEngine );
            // jxls caches compiled expressions per thread; those of an earlier run call its functions.
            evaluator.clear();
            Context context = new Context();
            context.putVar( "rows", rows );
            JxlsHelper.getInstance().processTemplate( context, transformer );
        }

        // The stream holds the full output only once processTemplate has returned inside the try
        // block.
        return result.toByteArray();
    }

    public Set<String> getReferencedEntries()
    {
        CollectEntriesFunction collector = new CollectEntriesFunction();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try ( InputStream inputStream = new FileInputStream( template ) )
        {
            Transformer transformer = TransformerFactory.createTransformer( inputStream, result );
            JexlExpressionEvaluator evaluator =
                (JexlExpressionEvaluator) transformer.getTransformationConfig().getExpressionEvaluator();
            Map<String, Object> functionMap = new HashMap<>();
            functionMap.put( "scope", collector );
            JexlEngine customJexlEngine = new JexlBuilder().namespaces( functionMap ).create();
            evaluator.setJexlEngine( customJexlEngine );
            evaluator.clear();
            Context context = new Context();
            // One empty row makes row loops in the template run once so their getValue calls reach
            // the collector; with an empty list those expressions would not be evaluated.
            context.putVar( "rows", new ArrayList<>( List.of( new TableViewTemplateRendererRow() ) ) );
            JxlsHelper.getInstance().processTemplate( context, transformer );
        }
        catch ( IOException ioe )
        {
            LoggerFactory.getLogger( getClass() ).error( "Failed to read xls template " + template, ioe );
        }

        return collector.getEntries();
    }
}
