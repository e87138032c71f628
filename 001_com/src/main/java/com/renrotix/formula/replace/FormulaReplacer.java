package com.renrotix.formula.replace;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.proxy.DatasheetEntryProxy;
import com.renrotix.formula.Replacement;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.util.ReplacementUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces names in a formula by ids: a reference written as prefix and name in square brackets,
 * e.g. "#[Price]" or "T[Order]", becomes the locator of the named thing, e.g. "#12" or "T3". This
 * is the reverse of {@link DesignerFormulaIdReplacer}. Free text in braces is left alone, and so is
 * a name that matches nothing.
 */
public class FormulaReplacer {

    private static final String PREFIXES = "#T:$!\u00a7PKRC";

    public FormulaReplacer(ElementDAOHolder elementDAOHolder, TypeDAOHolder typeDAOHolder, NameCache nameCache) {
    }

    /**
     * Replaces the names of the given entries and of the given type.
     */
    public String localReplaceNamesByIds(RenrotixDataType type, String formula, List<DatasheetEntryProxy> entries) {
        Long datasheetId = type.getDatasheet() == null ? null : type.getDatasheet().getId();
        List<Replacement> replacements = new ArrayList<>();
        for (DatasheetEntryProxy entry : entries) {
            replacements.add(Replacement.forEntry(entry.getServerId(), entry.getTitle(), datasheetId));
        }
        replacements.add(Replacement.forType(type));
        return replaceNames(formula, replacements);
    }

    /**
     * Replaces the names of the entries of the element's datasheet and of the element's type.
     */
    public String globalReplaceNamesByIds(String formula, RenrotixElement element) {
        List<Replacement> replacements = new ArrayList<>();
        if (element.getDatasheet() != null) {
            for (DatasheetEntry entry : element.getDatasheet().getEntries()) {
                replacements.add(Replacement.forEntry(entry.getId(), entry.getTitle(), element.getDatasheet().getId()));
            }
        }
        if (element.getDataType() != null) {
            replacements.add(Replacement.forType(element.getDataType()));
        }
        return replaceNames(formula, ReplacementUtils.findAllMatchingContextElement(replacements, element));
    }

    private static String replaceNames(String formula, List<Replacement> replacements) {
        if (formula == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(formula.length());
        int depth = 0;
        int i = 0;
        while (i < formula.length()) {
            char c = formula.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}' && depth > 0) {
                depth--;
            } else if (depth == 0 && isNamePrefix(formula, i)) {
                int close = formula.indexOf(']', i + 2);
                Replacement replacement = close < 0 ? null : find(replacements, c, formula.substring(i + 2, close).trim());
                if (replacement != null) {
                    result.append(replacement.getLocatorString());
                    i = close + 1;
                    continue;
                }
            }
            result.append(c);
            i++;
        }
        return result.toString();
    }

    /**
     * A prefix followed by "[" that does not end a word or number (then "[" starts a sub key).
     */
    private static boolean isNamePrefix(String formula, int i) {
        return PREFIXES.indexOf(formula.charAt(i)) >= 0 && i + 1 < formula.length() && formula.charAt(i + 1) == '['
                && (i == 0 || !Character.isLetterOrDigit(formula.charAt(i - 1)));
    }

    private static Replacement find(List<Replacement> replacements, char prefix, String name) {
        for (Replacement replacement : replacements) {
            String locator = replacement.getLocatorString();
            if (locator.charAt(0) == prefix && name.equals(replacement.getName())) {
                return replacement;
            }
        }
        return null;
    }
}
