/*
 * Checks that formula text converts between the id form stored in values and the name form shown
 * by the designer. Both tests use a name cache stubbed to know only entry 12, as Price. The first
 * test builds a one-entry datasheet on an object type and converts a formula both ways. The second
 * checks that the word EXCEL, quoted or called, leaves the conversion of #12 in place.
 */
package com.renrotix.formula.replace;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.Datasheet;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixObject;
import com.renrotix.model.type.RenrotixObjectType;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The designer shows entry ids as names, and saving a formula turns the names back into ids.
 */
class FormulaNameReplacementTest {

    @Test
    void namesShownByTheDesignerAreReplacedByIdsAgain() {
        final Datasheet datasheet = new Datasheet();
        datasheet.setId(7L);
        final DatasheetEntry price = new DatasheetEntry();
        price.setId(12L);
        price.setTitle("Price");
        price.setRenrotixType(EDatasheetType.STRING);
        price.setDatasheet(datasheet);
        datasheet.setEntries(Collections.singletonList(price));
        final RenrotixObjectType type = new RenrotixObjectType();
        type.setDatasheet(datasheet);
        final RenrotixObject element = new RenrotixObject();
        element.setId(1L);
        element.setRenrotixType(type);

        // The stub answers only for id 12, so any other id, such as 13, has no title and keeps its
        // id form.
        final NameCache names = new NameCache(null, null, null, null) {
            @Override
            public String fetchEntryTitle(final Long id) {
                return id == 12L ? "Price" : null;
            }
        };
        // #12 becomes #[Price], while #13 (unknown to the stub) and the #12 inside braces stay as
        // they were.
        final String shown = new DesignerFormulaIdReplacer(names).replace("=JOIN(#12;#13;{#12})");
        assertEquals("=JOIN(#[Price];#13;{#12})", shown);

        final DatasheetEntryValue value = new DatasheetEntryValue();
        value.setEntry(price);
        value.setValue(shown);
        // The value's entry belongs to the element's type datasheet, and the replacer is built on
        // the same stub cache, so #[Price] resolves back to #12.
        value.globalReplaceNamesByIds(new FormulaReplacer(null, null, names), element);
        // The formula is back to the exact text it started from, so the round trip loses nothing.
        assertEquals("=JOIN(#12;#13;{#12})", value.getValue());
    }

    @Test
    void theWordExcelOutsideAnExcelCallLeavesTheOtherIdsShown() {
        final NameCache names = new NameCache(null, null, null, null) {
            @Override
            public String fetchEntryTitle(final Long id) {
                return id == 12L ? "Price" : null;
            }
        };
        final DesignerFormulaIdReplacer replacer = new DesignerFormulaIdReplacer(names);
        // EXCEL as a quoted argument, and EXCEL as a called function followed by more terms, both
        // still let #12 be shown as #[Price].
        assertEquals("=JOIN(#[Price];\"EXCEL\")", replacer.replace("=JOIN(#12;\"EXCEL\")"));
        assertEquals("=EXCEL(\"Sheet\")+#[Price]+1", replacer.replace("=EXCEL(\"Sheet\")+#12+1"));
    }
}
