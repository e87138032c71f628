/*
 * Drives FormulaParserFacade through parsing, parse checks and evaluation of formulas that need no
 * stored data. It also covers the helpers around the facade: scanning for element references,
 * detecting PREV and NEXT calls, and EComparator. Evaluation goes through the EvaluateParams built
 * by params, which carries a result entry of the wanted type and a timestamp.
 */
package com.renrotix.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.prevnext.PrevNextFormulaDetector;
import com.renrotix.formula.parser.elementref.ElementRefParser;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

/**
 * Parses formulas and evaluates those that need no stored values. Formulas over entries and
 * elements need the DAO-backed reader and finder and are tested with them.
 */
class FormulaParserFacadeTest {

    private final FormulaParserFacade facade = new FormulaParserFacade();

    /**
     * Builds params around a result entry with id 1, the title Result and the given type, whose
     * value type is passed as the expected type. The timestamp is the last argument.
     */
    private static EvaluateParams params(final EDatasheetType entryType, final Date timestamp) {
        final DatasheetEntry entry = new DatasheetEntry();
        entry.setId(1L);
        entry.setTitle("Result");
        entry.setRenrotixType(entryType);
        return new EvaluateParams(null, null, entry, entryType.getValueType(), null, null, null, null, null, null, null,
                Collections.emptyMap(), true, timestamp);
    }

    /**
     * Parses and evaluates in one step at the current time and returns the raw value of the
     * result.
     */
    private Object evaluate(final String formula, final EDatasheetType entryType) throws ParseException {
        return facade.parse(formula).evaluate(params(entryType, new Date())).getValue();
    }

    @Test
    void evaluatesNumberLiterals() throws ParseException {
        // Amounts are compared with compareTo, so the BigDecimal scale does not matter, and 25%
        // evaluates to 0.25.
        assertEquals(0, new BigDecimal("12.5").compareTo(((RenrotixAmount) evaluate("= 12.5", EDatasheetType.NUMBER)).getValue()));
        assertEquals(0, new BigDecimal("0.25").compareTo(((RenrotixAmount) evaluate("=25%", EDatasheetType.NUMBER)).getValue()));
        // A trailing unit stays on the amount and prints after a space. parseNumber also accepts
        // the unit written directly after the digits.
        assertEquals("3 kg", evaluate("=3 kg", EDatasheetType.NUMBER).toString());
        assertEquals("5 kg", FormulaParserFacade.parseNumber("5kg").toString());
        // A second dot, as in 1.000.5, is rejected with an exception rather than read as a number.
        assertThrows(NumberFormatException.class, () -> FormulaParserFacade.parseNumber("1.000.5"));
    }

    @Test
    void evaluatesAndOrNotConditions() throws ParseException {
        // Braced texts are literals, so {true} and {false} act as booleans here, and ; separates
        // the arguments. TRAFFICLIGHT yields a list of its two conditions in order.
        assertEquals(Boolean.TRUE, evaluate("=AND({true};NOT({false});OR({false};{true}))", EDatasheetType.BOOLEAN));
        assertEquals(Boolean.FALSE, evaluate("=AND({true};{false})", EDatasheetType.BOOLEAN));
        assertEquals(List.of(true, false), evaluate("=TRAFFICLIGHT({true};{false})", EDatasheetType.TRAFFIC_LIGHT));
    }

    @Test
    void extractsDateParts() throws ParseException {
        // NOW and TODAY must resolve to the params' timestamp for the expected month 3, hour 14
        // and weekday 5 to hold. NOW is accepted with and without parentheses, and each evaluation
        // uses its own clone of the same params.
        final Date timestamp = new DateTime(2024, 3, 15, 14, 30).toDate();
        final EvaluateParams params = params(EDatasheetType.NUMBER, timestamp);
        assertEquals(3L, ((RenrotixAmount) facade.parse("=MONTH(NOW)").evaluate(params.clone()).getValue()).getValue().longValue());
        assertEquals(14L, ((RenrotixAmount) facade.parse("=HOUR(NOW())").evaluate(params.clone()).getValue()).getValue().longValue());
        assertEquals(5L, ((RenrotixAmount) facade.parse("=WEEKDAY(TODAY)").evaluate(params.clone()).getValue()).getValue().longValue());
    }

    @Test
    void acceptsReferencesFunctionsAndViewConditions() throws ParseException {
        // Element references can chain several prefixed ids before the # entry part, as in
        // :1$2!3#5.
        assertTrue(facade.isParsable("=:1$2!3#5"));
        assertTrue(facade.isParsable("=COUNT(#7;STRICT)"));
        assertTrue(facade.isParsable("=JOIN(#7;{, })"));
        assertTrue(facade.isParsable("=LINKLISTIF(#7|#5>={10})"));
        assertTrue(facade.isParsable("=VERSION(#4;-1)"));
        // TABLEVIEW takes a P-prefixed id and, after |, a condition that may nest AND and NOT over
        // NAME, STATE, indexed entries and USERHOME.
        assertTrue(facade.isParsable("=TABLEVIEW(P7|AND(NAME={a};STATE<>CLOSED;#5[2]=#6;NOT(#8=USERHOME)))"));
        assertTrue(facade.parse("=STATE = ACTIVE") instanceof StateCompareExpression);
    }

    @Test
    void refusesMalformedFormulas() {
        // The refused forms are: no leading =, an unclosed parenthesis, an unknown function, an
        // unclosed brace, the reference chain without its !3 segment, and a braced literal as
        // SUBSTRING's second argument.
        assertFalse(facade.isParsable("12"));
        assertFalse(facade.isParsable("=COUNT(#7"));
        assertFalse(facade.isParsable("=UNKNOWN(1)"));
        assertFalse(facade.isParsable("={open"));
        assertFalse(facade.isParsable("=:1$2#5"));
        assertFalse(facade.isParsable("=SUBSTRING(#1;{a};2)"));
        // parse reports the failure that isParsable hides, here a TABLEVIEW id with a K prefix
        // instead of P.
        assertThrows(ParseException.class, () -> facade.parse("=TABLEVIEW(K7)"));
    }

    @Test
    void findsElementReferencesAndPrevNextCalls() throws Exception {
        // The braced {:9} is a literal and is not scanned, so only the chain and §4 count as
        // references, and §4 gives connection id 4.
        final String formula = "=LINKLIST(:1$2!3#5;{:9};\u00a74)";
        final List<ElementRefParser.ElementRef> refs = ElementRefParser.findAllReferences(formula);
        assertEquals(2, refs.size());
        // startPos and endPos cover only the element part :1$2!3 without #5, and getId returns the
        // chain's last id, 3.
        assertEquals(":1$2!3", formula.substring(refs.get(0).startPos, refs.get(0).endPos));
        assertEquals(3L, refs.get(0).getId());
        assertEquals(4L, refs.get(1).connectionId);
        assertTrue(FormulaParserFacade.containsPrevOrNextStatement("=PREV(#1)"));
        // Inside braces, PREV is literal text rather than a call.
        assertFalse(FormulaParserFacade.containsPrevOrNextStatement("={PREV(#1)}"));
        // plain data that reads like a call is no formula and is not parsed
        final DatasheetEntryValue data = new DatasheetEntryValue();
        data.setValue(EDatasheetType.STRING.serialize("PREV(#1)"));
        assertTrue(PrevNextFormulaDetector.findPrevNextFormulas(Map.of(new RenrotixObject(), List.of(data)), facade).isEmpty());
    }

    @Test
    void comparesValues() {
        // createFromString maps >= to a comparator, and amounts built from "10" and from 10
        // compare as equal in value. EQUALS between a list and a single value holds when the list
        // contains that value.
        assertTrue(EComparator.createFromString(">=").compare(new RenrotixAmount("10"), new RenrotixAmount(10)));
        assertTrue(EComparator.NOT_EQUALS.compare("a", "b"));
        assertTrue(EComparator.EQUALS.compare(List.of("a", "b"), "b"));
    }
}
