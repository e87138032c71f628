package com.renrotix.datasheet.button.actionbutton;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

/**
 * Base of the analyzers of an action button on one element. Every kind of action button has its
 * own analyzer; all are created with the same collaborators and keep none of them.
 */
public abstract class ActionButtonAnalyzer {

    protected ActionButtonAnalyzer(ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs, RenrotixElement element,
            DatasheetEntry buttonEntry) {
    }
}
