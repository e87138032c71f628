package com.renrotix.formula.replace;

import com.renrotix.model.cache.NameCache;

/**
 * Makes a formula readable for the designer: each id is replaced by its prefix and the name in
 * square brackets, e.g. "#12" by "#[Price]" or "T3" by "T[Order]". Ids without a known name stay.
 * {@link FormulaReplacer} turns the names back into ids.
 */
public class DesignerFormulaIdReplacer extends AbstractFormulaIdReplacer {

    private final NameCache nameCache;

    public DesignerFormulaIdReplacer(final NameCache nameCache) {
        this.nameCache = nameCache;
    }

    @Override
    protected String replaceId(final String formulaName, final int idStartIdx, final String id) {
        final char prefix = id.charAt(0);
        final Long number = Long.valueOf(id.substring(1));
        final String name;
        if (isEntryIdPrefix(prefix)) {
            name = nameCache.fetchEntryTitle(number);
        } else if (isElementIdPrefix(prefix)) {
            name = nameCache.fetchElementName(number);
        } else if (isTypeIdPrefix(prefix)) {
            name = nameCache.fetchTypeName(number);
        } else if (isTableViewIdPrefix(prefix)) {
            name = nameCache.fetchTableViewName(number);
        } else if (isKanbanBoardIdPrefix(prefix)) {
            name = nameCache.fetchKanbanName(number);
        } else if (isTaskViewIdPrefix(prefix)) {
            name = nameCache.fetchTaskViewName(number);
        } else if (isCalendarIdPrefix(prefix)) {
            name = nameCache.fetchCalendarName(number);
        } else {
            name = null;
        }
        if (name == null || name.isEmpty()) {
            return id;
        }
        return prefix + "[" + name + "]";
    }
}
