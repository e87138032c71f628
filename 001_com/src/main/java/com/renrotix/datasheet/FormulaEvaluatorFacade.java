/*
 * Gathers what is needed to evaluate a datasheet formula and runs one evaluation for a given user,
 * element and entry. The constructor builds its own value reader over the sheet-filling repository
 * and its own parser. Each evaluation puts these into EvaluateParams together with a new
 * LocalWorldChangeList, the dependency vertex and the state changer. It then hands them to
 * FormulaEvaluatorOmittingChecks, which parses and evaluates without the element, formula and
 * reference checks that StandardFormulaEvaluator performs.
 */
package com.renrotix.datasheet;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.DependencyVertex;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.FormulaParserFacade;
import com.renrotix.formula.FormulaValueReader;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.authorization.api.IElementUser;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.manipulation.state.ElementStateChanger;
import com.renrotix.system.SystemUser;
import com.renrotix.util.Clock;

import java.text.ParseException;
import java.util.Collections;

public class FormulaEvaluatorFacade {

    private final FormulaValueReader formulaValueReader; // is used to get value of one entry at one element

    private final ElementDAOHolder elementDAOHolder;
    private final SystemDAOHolder systemDAOHolder;

    private final IElementUser elementUser;

    private final FormulaParserFacade formulaParserFacade;

    private final IGlobalFinder finder;

    public FormulaEvaluatorFacade(
        AbstractSheetFillingRepository sheetFillingRepository,
        ElementDAOHolder elementDAOHolder, SystemDAOHolder systemDAOHolder,
        IElementUser elementUser,
        IGlobalFinder finder,
        NameCache nameCache
    ) {
        this.elementDAOHolder = elementDAOHolder;
        this.systemDAOHolder = systemDAOHolder;
        this.elementUser = elementUser;
        // The repository and name cache reach evaluation only through this reader; the facade does
        // not keep them itself.
        this.formulaValueReader = new EvaluatedValueReaderDecorator(sheetFillingRepository, systemDAOHolder, elementDAOHolder, nameCache, finder);
        this.formulaParserFacade = new FormulaParserFacade();
        this.finder = finder;
    }

    /**
     * Omits permissions checks. Evaluates against a fresh local change list.
     * @throws ParseException if the formula string cannot be parsed according to formula syntax.
     */
    public ScalarValueWithState evaluateOmittingChecksWithoutChangeList(
        SystemUser currentUser, RenrotixElement element, DatasheetEntry entry, String formula, DependencyVertex vertex, ElementStateChanger elementStateChanger
    ) throws ParseException {

        // The value type comes from the entry's type and the evaluation time from Clock.getNOW().
        // A new change list per call means changes gathered in one evaluation are not shared with
        // another.
        EvaluateParams params = new EvaluateParams(currentUser, element, entry, entry.getType().getValueType(), formulaValueReader, finder, new LocalWorldChangeList(elementDAOHolder), vertex, elementStateChanger, systemDAOHolder, elementUser, Collections.emptyMap(), true, Clock.getNOW());
        // A new evaluator is created per call; it holds no instance state, so nothing carries over
        // between calls.
        return new FormulaEvaluatorOmittingChecks().evaluateValue(params, formulaParserFacade, formula);
    }

    public IElementUser getElementUser() {
        return elementUser;
    }
}
