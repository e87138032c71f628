/*
 * Analyzer for the change-choice-options button that adds nothing to ActionButtonAnalyzer; all of
 * its behaviour comes from the base class.
 */
package com.renrotix.datasheet.button.actionbutton.changechoiceoptions;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.datasheet.button.actionbutton.ActionButtonAnalyzer;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

public class ChangeChoiceOptionsAnalyzer extends ActionButtonAnalyzer {

    public ChangeChoiceOptionsAnalyzer(ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs, RenrotixElement element,
            DatasheetEntry buttonEntry) {
        // Hands the DAO holders, element and button entry to the base class unchanged; this class
        // keeps no fields of its own.
        super(elementDAOs, datasheetDAOs, element, buttonEntry);
    }
}
