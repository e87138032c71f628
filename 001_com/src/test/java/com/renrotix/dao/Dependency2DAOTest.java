/*
 * Persists one Dependency2 that ties a VALUE_CHANGE on the anchor element's first NUMBER entry to
 * an update of the target element's second entry. It then finds that dependency through both
 * lookups of Dependency2DAO: by action, anchor and anchor entry, and by the ids of the element and
 * entry to update.
 */
package com.renrotix.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.dao.impl.datasheet.Dependency2DAO;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.dependency.ActionDetail;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;

import org.junit.jupiter.api.Test;

class Dependency2DAOTest {

	@Test
	void findsPersistedDependenciesByAnchorAndByUpdateTarget() {
		TypeDAOHolder typeDAOs = new TypeDAOHolder(TestDatabase.get());
		ElementDAOHolder elements = new ElementDAOHolder(TestDatabase.get(), typeDAOs);
		DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), elements, typeDAOs);
		long typeId = TestModel.objectType("Dependent type", EDatasheetType.NUMBER, EDatasheetType.NUMBER);
		List<Long> entryIds = TestModel.entryIds(typeId);
		RenrotixElement anchor = elements.get(TestModel.object(typeId, "Anchor"));
		RenrotixElement target = elements.get(TestModel.object(typeId, "Target"));
		DatasheetEntry anchorEntry = datasheetDAOs.getDatasheetEntryDAO().get(entryIds.get(0));
		DatasheetEntry targetEntry = datasheetDAOs.getDatasheetEntryDAO().get(entryIds.get(1));

		// The anchor side and the triggering action go into the constructor; the element, entry
		// and action to produce are set afterwards.
		Dependency2 dependency = new Dependency2(anchor, anchorEntry, ChangeAction.VALUE_CHANGE, 0, 0);
		dependency.setElementToUpdate(target);
		dependency.setEntryToUpdate(targetEntry);
		dependency.setProducedAction(ChangeAction.VALUE_CHANGE);
		dependency.setProducedActionDetail(ActionDetail.NO_DETAIL);
		Dependency2DAO dao = datasheetDAOs.getDependency2DAO();
		dao.persist(dependency);

		// Exactly one match is expected because the anchor and its entry are created fresh in this
		// test.
		List<Dependency2> byAnchor = dao.findAllAbsoluteByActionAndAnchor(ChangeAction.VALUE_CHANGE, anchor, anchorEntry);
		assertEquals(1, byAnchor.size());
		assertEquals(target.getId(), byAnchor.get(0).getElementToUpdate().getId());

		// This lookup takes plain ids and must return the same dependency, identified here by its
		// anchor id.
		List<Dependency2> byTarget = dao.findAllByElementAndEntryToUpdate(target.getId(), targetEntry.getId());
		assertEquals(1, byTarget.size());
		assertEquals(anchor.getId(), byTarget.get(0).getAnchorId());
	}
}
