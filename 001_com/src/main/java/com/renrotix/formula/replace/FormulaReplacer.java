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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces names in a formula by ids: a reference written as prefix and name in square brackets,
 * e.g. "#[Price]", "T[Order]" or ":[Customer]", becomes the locator of the named thing, e.g. "#12",
 * "T3" or ":5". Elements and views are looked up by name through the DAOs. This
 * is the reverse of {@link DesignerFormulaIdReplacer}. Free text in braces is left alone, and so is
 * a name that matches nothing.
 */
public class FormulaReplacer {

    private static final String PREFIXES = "#T:$!\u00a7PKRC";
    /**
     * A name of an element or a view: prefix (not ending a word or number), name in square brackets.
     */
    private static final Pattern ELEMENT_OR_VIEW_NAME = Pattern.compile("(?<![\\p{L}\\p{N}])([:$!\u00a7PKRC])\\[([^\\]]*)]");
    /**
     * A top level element or aspect id just before a node name, e.g. ":3" in ":3![Task]".
     */
    private static final Pattern PARENT = Pattern.compile("([:$])(\\d+)$");

    private final ElementDAOHolder elementDAOHolder;
    private final NameCache nameCache;

    public FormulaReplacer(ElementDAOHolder elementDAOHolder, TypeDAOHolder typeDAOHolder, NameCache nameCache) {
        this.elementDAOHolder = elementDAOHolder;
        this.nameCache = nameCache;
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
        replacements.addAll(findNamedElementsAndViews(formula));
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
        replacements.addAll(findNamedElementsAndViews(formula));
        return replaceNames(formula, ReplacementUtils.findAllMatchingContextElement(replacements, element));
    }

    /**
     * The current elements and the views with the names the formula gives after their prefixes.
     */
    private List<Replacement> findNamedElementsAndViews(String formula) {
        List<Replacement> replacements = new ArrayList<>();
        Matcher names = ELEMENT_OR_VIEW_NAME.matcher(formula == null ? "" : formula);
        while (names.find()) {
            char prefix = names.group(1).charAt(0);
            String name = names.group(2).trim();
            List<RenrotixElement> elements = new ArrayList<>();
            List<Long> viewIds = new ArrayList<>();
            switch (prefix) {
                case ':':
                    elements.addAll(elementDAOHolder.getObjectDAO().findAllCurrentNonImaginaryByName(name));
                    elements.addAll(elementDAOHolder.getProcessDAO().findAllCurrentNonImaginaryByName(name));
                    break;
                case '$':
                    elements.addAll(elementDAOHolder.getAspectDAO().findAllCurrentNonImaginaryByName(name));
                    break;
                case '!':
                    elements.addAll(elementDAOHolder.getNodeDAO().findAllCurrentNonImaginaryByName(name));
                    break;
                case '\u00a7':
                    elements.addAll(elementDAOHolder.getConnectionDAO().findAllCurrentNonImaginaryByName(name));
                    break;
                case 'P':
                    viewIds = nameCache.getDatasheetDAOHolder().getTableViewDefinitionDAO().findAllIdsByName(name);
                    break;
                case 'K':
                    viewIds = nameCache.getDatasheetDAOHolder().getKanbanBoardDAO().findAllIdsByName(name);
                    break;
                case 'R':
                    viewIds = nameCache.getDatasheetDAOHolder().getTaskViewDefinitionDAO().findAllIdsByName(name);
                    break;
                default:
                    viewIds = nameCache.getDatasheetDAOHolder().getCalendarDefinitionDAO().findAllIdsByName(name);
            }
            for (RenrotixElement element : elements) {
                replacements.add(Replacement.forElement(element));
            }
            for (Long viewId : viewIds) {
                replacements.add(Replacement.forView(prefix, viewId, name));
            }
        }
        return replacements;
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
                Replacement replacement = close < 0 ? null : find(replacements, c, formula.substring(i + 2, close).trim(), result);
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

    /**
     * The first replacement with the prefix and name; of nodes, the first one of the top level
     * element (then a root node) or aspect written just before, if there is one.
     */
    private static Replacement find(List<Replacement> replacements, char prefix, String name, CharSequence before) {
        List<Replacement> named = new ArrayList<>();
        for (Replacement replacement : replacements) {
            String locator = replacement.getLocatorString();
            if (locator.charAt(0) == prefix && name.equals(replacement.getName())) {
                named.add(replacement);
            }
        }
        Matcher parent = PARENT.matcher(before);
        if (prefix == '!' && parent.find()) {
            Long parentId = Long.valueOf(parent.group(2));
            named = parent.group(1).equals(":") ? ReplacementUtils.findAllRootNodesByTleId(named, parentId)
                    : ReplacementUtils.findAllNodesByAspectId(named, parentId);
        }
        return named.isEmpty() ? null : named.get(0);
    }
}
