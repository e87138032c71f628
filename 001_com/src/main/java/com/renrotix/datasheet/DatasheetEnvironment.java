/*
 * Bundles the collaborators that datasheet code hands around as one object: the DAO holders, the
 * name cache, the finder, the sheet-filling repository, the value reader, the element user, the
 * user manager and the DAOs for buttons and table view columns. The constructor stores each given
 * reference, and every getter returns its field unchanged. All fields are final, so an environment
 * never changes after construction. getDatasheetEntryDAO is the one getter that derives its
 * result, by asking the datasheet DAO holder on each call.
 */
package com.renrotix.datasheet;

import com.renrotix.dao.impl.datasheet.ButtonDefinitionDAO;
import com.renrotix.dao.impl.datasheet.DatasheetEntryDAO;
import com.renrotix.dao.impl.datasheet.TableViewColumnDefinitionDAO;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.authorization.ElementUser;
import com.renrotix.model.cache.NameCache;
import com.renrotix.util.RenrotixUserManager;

/**
 * Everything datasheet work needs at hand: the DAO holders, the value repository and reader, the
 * finder, the name cache and the user services.
 */
public class DatasheetEnvironment {

    /**
     * Also the source of getDatasheetEntryDAO, so a holder given here decides which entry DAO
     * callers get.
     */
    private final DatasheetDAOHolder datasheetDAOs;
    private final ElementDAOHolder elementDAOHolder;
    private final SystemDAOHolder systemDAOs;
    private final TypeDAOHolder typeDAOHolder;
    private final NameCache nameCache;
    private final IGlobalFinder finder;
    /**
     * EvaluatedValueReaderDecorator's other constructor uses such a repository directly as its
     * value reader, so a repository can serve as a reader too; this class keeps it apart from the
     * reader field and does not require the two to be the same object.
     */
    private final AbstractSheetFillingRepository sheetRepository;
    /**
     * The reader that EvaluatedValueReaderDecorator(DatasheetEnvironment) reads every formula
     * value through, so its caching decides what formulas see.
     */
    private final DatasheetEntryValueReader reader;
    private final ElementUser elementUser;
    private final RenrotixUserManager userManager;
    private final ButtonDefinitionDAO buttonDefinitionDAO;
    private final TableViewColumnDefinitionDAO tableViewColumnDefinitionDAO;

    /**
     * No argument is checked for null; a missing collaborator only shows when a caller uses the
     * getter's result, and a null datasheetDAOs makes getDatasheetEntryDAO throw a
     * NullPointerException.
     */
    public DatasheetEnvironment(final DatasheetDAOHolder datasheetDAOs, final ElementDAOHolder elementDAOHolder,
                                final SystemDAOHolder systemDAOs, final TypeDAOHolder typeDAOHolder, final NameCache nameCache,
                                final IGlobalFinder finder, final AbstractSheetFillingRepository sheetRepository,
                                final DatasheetEntryValueReader reader, final ElementUser elementUser,
                                final RenrotixUserManager userManager, final ButtonDefinitionDAO buttonDefinitionDAO,
                                final TableViewColumnDefinitionDAO tableViewColumnDefinitionDAO) {
        this.datasheetDAOs = datasheetDAOs;
        this.elementDAOHolder = elementDAOHolder;
        this.systemDAOs = systemDAOs;
        this.typeDAOHolder = typeDAOHolder;
        this.nameCache = nameCache;
        this.finder = finder;
        this.sheetRepository = sheetRepository;
        this.reader = reader;
        this.elementUser = elementUser;
        this.userManager = userManager;
        this.buttonDefinitionDAO = buttonDefinitionDAO;
        this.tableViewColumnDefinitionDAO = tableViewColumnDefinitionDAO;
    }

    public DatasheetDAOHolder getDatasheetDAOs() {
        return datasheetDAOs;
    }

    public ElementDAOHolder getElementDAOHolder() {
        return elementDAOHolder;
    }

    public SystemDAOHolder getSystemDAOs() {
        return systemDAOs;
    }

    public TypeDAOHolder getTypeDAOHolder() {
        return typeDAOHolder;
    }

    public NameCache getNameCache() {
        return nameCache;
    }

    public IGlobalFinder getFinder() {
        return finder;
    }

    /**
     * Asked of the holder on every call rather than stored, so the result follows whatever the
     * holder returns at that moment.
     */
    public DatasheetEntryDAO getDatasheetEntryDAO() {
        return datasheetDAOs.getDatasheetEntryDAO();
    }

    public AbstractSheetFillingRepository getSheetRepository() {
        return sheetRepository;
    }

    public DatasheetEntryValueReader getReader() {
        return reader;
    }

    public ElementUser getElementUser() {
        return elementUser;
    }

    public RenrotixUserManager getUserManager() {
        return userManager;
    }

    public ButtonDefinitionDAO getButtonDefinitionDAO() {
        return buttonDefinitionDAO;
    }

    public TableViewColumnDefinitionDAO getTableViewColumnDefinitionDAO() {
        return tableViewColumnDefinitionDAO;
    }
}
