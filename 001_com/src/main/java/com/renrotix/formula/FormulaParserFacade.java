package com.renrotix.formula;

import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.formula.parser.elementref.ElementRefParser;
import com.renrotix.formula.parser.elementref.ParseException;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.math.BigDecimal;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Entry point for turning formula text ("=...") into an expression tree; see {@link FormulaParser}
 * for the syntax.
 */
public class FormulaParserFacade {

    private static final Pattern NUMBER = Pattern.compile("(-?\\d+(?:\\.\\d+)?)\\s*(%|\\S.*)?");
    private static final Pattern PREV_OR_NEXT = Pattern.compile("\\b(PREV|NEXT)\\s*\\(");
    private static final Pattern ENTRY_ID = Pattern.compile("#(\\d+)");

    /**
     * @throws java.text.ParseException if the text is no well-formed formula; the error offset is
     *         where parsing stopped
     */
    public IExpression parse(final String formula) throws java.text.ParseException {
        if (formula == null) {
            throw new IllegalArgumentException("Cannot parse formula null");
        }
        final FormulaParser parser = new FormulaParser(formula);
        try {
            return parser.parseFormula();
        } catch (final IllegalArgumentException e) {
            throw new java.text.ParseException(e.getMessage(), parser.pos);
        }
    }

    public boolean isParsable(final String formula) {
        try {
            parse(formula);
            return true;
        } catch (final IllegalArgumentException | java.text.ParseException e) {
            return false;
        }
    }

    /**
     * Reads a number as written in formulas: "12", "-1.5", "25%" (0.25), or with a unit, "5kg" or
     * "5 kg".
     *
     * @throws NumberFormatException for any other text
     */
    public static RenrotixAmount parseNumber(final String text) {
        final Matcher matcher = text == null ? null : NUMBER.matcher(text.trim());
        if (matcher == null || !matcher.matches()) {
            throw new NumberFormatException("Not a number: " + text);
        }
        final String number = matcher.group(1);
        final String suffix = matcher.group(2);
        try {
            if (suffix == null) {
                return new RenrotixAmount(number);
            }
            if ("%".equals(suffix)) {
                return new RenrotixAmount(new BigDecimal(number).movePointLeft(2).toPlainString());
            }
            return new RenrotixAmount(number, suffix.trim());
        } catch (final RuntimeException e) {
            final NumberFormatException nfe = new NumberFormatException("Not a number: " + text);
            nfe.initCause(e);
            throw nfe;
        }
    }

    /**
     * A cheap text check for a PREV( or NEXT( call outside free text.
     */
    public static boolean containsPrevOrNextStatement(final String formula) {
        return formula != null && PREV_OR_NEXT.matcher(withoutFreeText(formula)).find();
    }

    /**
     * True if the formula refers to an element that no longer exists or is no longer valid, or to
     * an entry that does not exist or is obsolete. Text that cannot be scanned gives false; parsing
     * reports it later.
     */
    public static boolean hasTerminatedReferences(final String formula, final IGlobalFinder finder) {
        try {
            for (final ElementRefParser.ElementRef ref : ElementRefParser.findAllReferences(formula)) {
                final RenrotixElement element;
                if (ref.connectionId != null) {
                    element = finder.findConnectionById(ref.connectionId);
                } else if (ref.nodeId != null) {
                    element = finder.findNodeById(ref.nodeId);
                } else if (ref.aspectId != null) {
                    element = finder.find(ref.aspectId);
                } else {
                    element = finder.findTopLevelElementById(ref.topLevelId);
                }
                if (element == null || element.getValidUntil() != null) {
                    return true;
                }
            }
        } catch (final ParseException | NoSuchElementException e) {
            return e instanceof NoSuchElementException;
        }
        final Matcher entryIds = ENTRY_ID.matcher(withoutFreeText(formula));
        while (entryIds.find()) {
            try {
                final DatasheetEntry entry = finder.findDatasheetEntryById(Long.parseLong(entryIds.group(1)));
                if (entry == null || entry.getObsolete()) {
                    return true;
                }
            } catch (final NoSuchElementException e) {
                return true;
            }
        }
        return false;
    }

    /**
     * The formula with the content of {...} blanked out, nested braces included.
     */
    private static String withoutFreeText(final String formula) {
        final StringBuilder result = new StringBuilder(formula.length());
        int depth = 0;
        for (int i = 0; i < formula.length(); i++) {
            final char c = formula.charAt(i);
            if (c == '{') {
                depth++;
            }
            result.append(depth > 0 ? ' ' : c);
            if (c == '}' && depth > 0) {
                depth--;
            }
        }
        return result.toString();
    }
}
