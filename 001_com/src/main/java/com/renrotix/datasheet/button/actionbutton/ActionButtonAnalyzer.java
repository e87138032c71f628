package com.renrotix.datasheet.button.actionbutton;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

/**
 * Base of the analyzers of an action button on one element. Every kind of action button has its
 * own analyzer; all take the same collaborators.
 */
public abstract class ActionButtonAnalyzer {

    protected final ElementDAOHolder elementDAOs;
    protected final DatasheetDAOHolder datasheetDAOs;
    protected final RenrotixElement element;
    protected final DatasheetEntry buttonEntry;

    protected ActionButtonAnalyzer(ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs, RenrotixElement element,
            DatasheetEntry buttonEntry) {
        this.elementDAOs = elementDAOs;
        this.datasheetDAOs = datasheetDAOs;
        this.element = element;
        this.buttonEntry = buttonEntry;
    }
}
