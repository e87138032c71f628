package com.renrotix.model.factory;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.model.authorization.ElementUser;

/**
 * Creates the types that element builders need, with their datasheets, on behalf of the element
 * user who becomes their author.
 */
public class RenrotixTypeFactory {

    private final ElementUser elementUser;
    private final DatasheetDAOHolder datasheetDAOs;

    public RenrotixTypeFactory(ElementUser elementUser, DatasheetDAOHolder datasheetDAOs) {
        this.elementUser = elementUser;
        this.datasheetDAOs = datasheetDAOs;
    }
}
