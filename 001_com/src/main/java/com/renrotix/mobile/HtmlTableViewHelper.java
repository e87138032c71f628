package com.renrotix.mobile;

import com.renrotix.locale.I18n;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Texts for rendering table views as HTML.
 */
public class HtmlTableViewHelper {

    /**
     * The column title: the localized name of a fixed column, or the entry's label; "" for a column
     * of no known kind.
     */
    public static String getTableViewColumnName(TableViewColumnDefinition column) {
        if (column.isNameColumn()) {
            return I18n.message("datasheet.element_name");
        } else if (column.isStateColumn()) {
            return I18n.message("datasheet.element_state");
        } else if (column.isLayoutColumn()) {
            return I18n.message("datasheet.element_layout");
        } else if (column.isLastAuthorColumn()) {
            return I18n.message("datasheet.element_lastAuthor");
        } else if (column.isLastChangedColumn()) {
            return I18n.message("datasheet.element_lastChanged");
        } else if (column.getEntry() != null) {
            return column.getEntry().getLabel(LocaleContextHolder.getLocale());
        }
        return "";
    }
}
