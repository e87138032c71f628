/*
 * Moves a stored node from ACTIVE to ON_HOLD through ElementStateChanger and checks that the DAO
 * returns the new state. A following change to IN_PLANNING must throw RenrotixUserException.
 */
package com.renrotix.model.manipulation.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renrotix.exceptions.RenrotixUserException;
import com.renrotix.model.EState;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.manipulation.StoredElements;

import org.junit.jupiter.api.Test;

class ElementStateChangerTest {

	@Test
	void storesAnAllowedStateChangeAndRefusesAForbiddenOne() {
		StoredElements stored = new StoredElements();
		RenrotixNode node = stored.node("Task", null, EState.ACTIVE);
		ElementStateChanger changer = new ElementStateChanger(stored.elementDAOs);

		changer.changeState(node, EState.ON_HOLD);
		assertEquals(EState.ON_HOLD, stored.elementDAOs.get(node.getId()).getState());

		assertThrows(RenrotixUserException.class, () -> changer.changeState(node, EState.IN_PLANNING));
		// Both the node in memory and the stored copy are checked, so a refused change must
		// neither alter the object nor reach the database.
		assertEquals(EState.ON_HOLD, node.getState());
		assertEquals(EState.ON_HOLD, stored.elementDAOs.get(node.getId()).getState());
	}
}
