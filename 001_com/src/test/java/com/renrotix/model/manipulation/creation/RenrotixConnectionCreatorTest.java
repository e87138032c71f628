package com.renrotix.model.manipulation.creation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.model.EState;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.authorization.api.IElementRightUpdater;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.manipulation.StoredElements;
import com.renrotix.model.manipulation.batch.ElementBuilder;
import com.renrotix.model.proxy.RenrotixConnectionProxy;
import com.renrotix.model.proxy.RenrotixConnectionTypeProxy;
import com.renrotix.model.state.StateStrategy;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class RenrotixConnectionCreatorTest {

	@Test
	void storesAConnectionBetweenTwoNodesAndHandsItToTheRightUpdater() {
		StoredElements stored = new StoredElements();
		RenrotixNode source = stored.node("Source", null, EState.ACTIVE);
		RenrotixNode target = stored.node("Target", null, EState.ACTIVE);
		List<String> rightUpdates = new ArrayList<>();
		IElementRightUpdater rightUpdater = (IElementRightUpdater) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IElementRightUpdater.class }, (proxy, method, args) -> {
					rightUpdates.add(method.getName());
					return null;
				});
		ElementBuilder builder = new ElementBuilder(null, stored.elementDAOs, null, null, new StateStrategy(), null);
		RenrotixConnectionCreator creator = new RenrotixConnectionCreator(builder, stored.typeDAOs, rightUpdater);

		RenrotixConnectionProxy description = RenrotixConnectionProxy.create(stored.object.getId(), source.getId(),
				stored.object.getId(), target.getId(), "R",
				new RenrotixConnectionTypeProxy(stored.connectionType.getId(), stored.connectionType.getName()), false,
				EState.ACTIVE.getValue());
		creator.createAll(List.of(new ElementToBuild<>(description, null)), new Date(),
				new LocalWorldChangeList(stored.elementDAOs));

		List<RenrotixConnection> connections = stored.elementDAOs.getConnectionDAO().findAllCurrentByNodeId(source.getId());
		assertEquals(1, connections.size());
		assertEquals(target.getId(), connections.get(0).getTargetNode().getId());
		assertEquals(EState.ACTIVE, connections.get(0).getState());
		assertEquals(List.of("updateUserRightsAfterCreation", "connectionUpdated"), rightUpdates);
	}
}
