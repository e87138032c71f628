package com.renrotix.datasheet.process;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.dependency.NotificationGraph;
import com.renrotix.datasheet.dependency.NotificationGraphFactory;
import com.renrotix.model.authorization.api.IElementRightUpdater;
import com.renrotix.model.authorization.api.IElementUser;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;
import java.util.Map;

/**
 * The update after a change of the datasheet template (definition), e.g. of the choice options of
 * an entry: the given values of the affected elements are stored and everything depending on them is
 * re-evaluated, as for a definition change.
 */
public class DatasheetTemplateUpdateProcess extends DatasheetUpdateProcess {

	public DatasheetTemplateUpdateProcess(DatasheetEnvironment environment, IElementUser elementUser, IElementRightUpdater rightUpdater) {
		super(environment, elementUser, rightUpdater);
	}

	@Override
	protected NotificationGraph buildGraph(NotificationGraphFactory factory, Map<RenrotixElement, List<DatasheetEntryValue>> values) {
		return factory.buildForDatasheetDefinitionChange(values);
	}
}
