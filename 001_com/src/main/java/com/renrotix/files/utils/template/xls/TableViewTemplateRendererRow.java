/*
 * Indexes one table-view row by cell title and converts a requested cell's value into what the
 * spreadsheet template receives. The conversion is chosen by cell type, checked in a fixed order,
 * with unknown titles yielding null.
 */
package com.renrotix.files.utils.template.xls;

import com.renrotix.datasheet.DatasheetUtils;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.TableViewCell;
import com.renrotix.model.EDatasheetType;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableViewTemplateRendererRow
{
    private static final Set<EDatasheetType> asisTypes =
        EnumSet.of( EDatasheetType.BOOLEAN, EDatasheetType.CONDITION, EDatasheetType.DATE, EDatasheetType.EMAIL_LINK,
            EDatasheetType.EXTERNAL_LINK );
    /**
     * A later cell with the same title replaces an earlier one.
     */
    private final Map<String, TableViewCell> cellValues = new HashMap<>();

    /**
     * Leaves the map empty, so every lookup returns null; getReferencedEntries relies on this.
     */
    public TableViewTemplateRendererRow()
    {
    }

    public TableViewTemplateRendererRow( List<TableViewCell> row )
    {
        this();
        for ( TableViewCell cell : row )
        {
            cellValues.put( cell.getTitle(), cell );
        }
    }

    /**
     * Checks run in order: artificial column string, number amount unwrapped, string or rich text
     * with tags removed (null or empty passed through), empty condition collection as "", boolean,
     * condition, date and link types as evaluated, everything else as the cell's string value.
     */
    public Object getValue( String entryTitle )
    {
        TableViewCell cell = cellValues.get( entryTitle );
        if ( cell == null )
        {
            return null;
        }
        if ( cell.isArtificialColumn() )
        {
            return cell.getStringValue();
        }
        Object evaluatedValue = cell.getOriginalValue().getEvaluatedValue();
        if ( cell.getType().equals( EDatasheetType.NUMBER ) )
        {
            return ( (RenrotixAmount) evaluatedValue ).getValue();
        }
        if ( cell.getType().equals( EDatasheetType.STRING ) || cell.getType().equals( EDatasheetType.RICHTEXT ) )
        {
            String toHandle = (String) evaluatedValue;
            if ( toHandle == null || toHandle.isEmpty() )
            {
                return toHandle;
            }
            return DatasheetUtils.removeTags( toHandle );
        }
        // Must come before the as-is check, which would otherwise hand the template the empty
        // collection itself.
        if ( isEmptyCondition( cell.getType(), evaluatedValue ) )
        {
            return "";
        }
        if ( asisTypes.contains( cell.getType() ) )
        {
            return evaluatedValue;
        }
        return cell.getStringValue();
    }

    private static boolean isEmptyCondition( EDatasheetType entryType, Object evaluatedValue )
    {
        return entryType.equals( EDatasheetType.CONDITION )
            && evaluatedValue instanceof Collection
            && ( (Collection) evaluatedValue ).isEmpty();
    }
}
