/*
 * Binds the inherited sheet-filling repository logic to the sheet_filling table by returning that
 * name from getTableName; the constructor passes its dependencies to the superclass.
 */
package com.renrotix.datasheet.db;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.formula.IGlobalFinder;

import org.springframework.jdbc.core.JdbcTemplate;

public class SheetFillingRepository extends AbstractSheetFillingRepository {

    /**
     * Public, unlike the anonymizer variant's private constant naming sheet_filling_copy.
     */
    public static final String TABLENAME = "sheet_filling";

    public SheetFillingRepository(JdbcTemplate jdbc, DatasheetDAOHolder datasheetDAOHolder, IGlobalFinder finder) {
        super(jdbc, datasheetDAOHolder, finder);
    }

    @Override
    public String getTableName() {
        return TABLENAME;
    }

}
