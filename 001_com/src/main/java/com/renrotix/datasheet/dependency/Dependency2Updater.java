package com.renrotix.datasheet.dependency;

import com.renrotix.dao.impl.datasheet.Dependency2DAO;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.formula.FormulaParserFacade;
import com.renrotix.formula.IExpression;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.text.ParseException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the stored dependencies of formula values in step with their formulas: the dependencies
 * that update a value are replaced by those of its current formula.
 */
public class Dependency2Updater {

    private static final Logger logger = LoggerFactory.getLogger(Dependency2Updater.class);

    private final DatasheetEnvironment environment;

    private final FormulaParserFacade parser = new FormulaParserFacade();

    public Dependency2Updater(DatasheetEnvironment environment) {
        this.environment = environment;
    }

    /**
     * Replaces the stored dependencies of each given value by those of its formula. A value
     * without formula keeps no dependencies; a formula that cannot be parsed neither.
     */
    public void updateDependencies(RenrotixElement element, List<DatasheetEntryValue> values) {
        for (DatasheetEntryValue value : values) {
            updateDependencies(element, value.getEntry(), value.getFormula());
        }
    }

    public void updateDependencies(RenrotixElement element, DatasheetEntry entry, String formula) {
        if (entry.getType() == EDatasheetType.SIGNATURE) {
            // a signature holds no formula; its dependencies are the entries it covers and stay
            return;
        }
        Dependency2DAO dao = environment.getDatasheetDAOs().getDependency2DAO();
        dao.terminateAllByElementAndEntryToUpdate(element, entry);
        if (formula == null) {
            return;
        }
        IExpression expression;
        try {
            expression = parser.parse(formula);
        } catch (ParseException e) {
            logger.warn("No dependencies stored for unparsable formula '" + formula + "' at " + element.getDebugName() + ": " + e.getMessage());
            return;
        }
        List<Dependency2> dependencies = new DependencyEnvironment(environment.getFinder()).getDependencyResolver()
                .resolve(expression, element, entry);
        dao.persistAll(dependencies);
    }
}
