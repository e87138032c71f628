/*
 * Holds the current user and the shared services of one user's session and wires them into
 * connection creators on demand. Each call to createConnectionCreator builds a new
 * RenrotixConnectionCreator around the same builder, type DAOs, right updater and user, together
 * with a DatasheetUpdateProcess made fresh from the datasheet environment.
 */
package com.renrotix.model.manipulation.creation;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.model.authorization.ElementUser;
import com.renrotix.model.authorization.api.IElementRightUpdater;
import com.renrotix.model.manipulation.batch.ElementBuilder;
import com.renrotix.system.SystemUser;

/**
 * Puts together the element creators of one user from the shared DAOs, services and builder.
 */
public class ElementCreatorTemplateFactory {

    /**
     * Handed to every creator built here, which passes it to the datasheet update process as the
     * user the initial values are written for.
     */
    private final SystemUser currentUser;
    private final IElementRightUpdater rightUpdater;
    private final DatasheetEnvironment datasheetEnvironment;
    private final TypeDAOHolder typeDAOs;
    private final ElementBuilder elementBuilder;

    public ElementCreatorTemplateFactory(SystemUser currentUser, ElementDAOHolder elementDAOHolder,
            DatasheetDAOHolder datasheetDAOs, SystemDAOHolder systemDAOs, ElementUser elementUser,
            IElementRightUpdater rightUpdater, DatasheetEnvironment datasheetEnvironment, TypeDAOHolder typeDAOs,
            ElementBuilder elementBuilder) {
        this.currentUser = currentUser;
        this.rightUpdater = rightUpdater;
        this.datasheetEnvironment = datasheetEnvironment;
        this.typeDAOs = typeDAOs;
        this.elementBuilder = elementBuilder;
    }

    /**
     * Every call returns a separate creator with its own update process, built from the
     * environment and that environment's finder, so two creators never share one process instance.
     */
    public RenrotixConnectionCreator createConnectionCreator() {
        return new RenrotixConnectionCreator(elementBuilder, typeDAOs, rightUpdater,
                new DatasheetUpdateProcess(datasheetEnvironment, datasheetEnvironment.getFinder()), currentUser);
    }
}
