/*
 * Supplies the table name sheet_filling_copy to the inherited sheet-filling repository logic, and
 * passes its JDBC template, DAO holder and finder straight to the superclass constructor.
 */
package com.renrotix.datasheet.db;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.formula.IGlobalFinder;

import org.springframework.jdbc.core.JdbcTemplate;

public class AnonymizerSheetFillingRepository extends AbstractSheetFillingRepository {

    private static final String TABLENAME = "sheet_filling_copy";

    public AnonymizerSheetFillingRepository(JdbcTemplate jdbc, DatasheetDAOHolder datasheetDAOHolder, IGlobalFinder finder) {
        super(jdbc, datasheetDAOHolder, finder);
    }

    /**
     * Returns the copy table, where SheetFillingRepository returns sheet_filling.
     */
    @Override
    public String getTableName() {
        return TABLENAME;
    }

}
