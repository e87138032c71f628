package com.renrotix.model.manipulation.copy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.model.EState;
import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.manipulation.StoredElements;
import com.renrotix.util.ScopeEntityUtils;

import grails.core.DefaultGrailsApplication;
import grails.util.Holders;

import java.lang.reflect.Proxy;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

class ChildrenElementCopyAnalyzerTest {

	@AfterEach
	void clearHolders() {
		Holders.clear();
	}

	@Test
	void collectsTheSubtreeAndTheConnectionsAtItsNodes() {
		StoredElements stored = new StoredElements();
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean("elementDAOs", ElementDAOHolder.class, () -> stored.elementDAOs);
		context.refresh();
		DefaultGrailsApplication application = new DefaultGrailsApplication();
		application.setMainContext(context);
		Holders.setGrailsApplication(application);
		IAuthorizationFilter readAll = (IAuthorizationFilter) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IAuthorizationFilter.class }, (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);

		RenrotixNode root = stored.node("Root", null, EState.ACTIVE);
		RenrotixNode child = stored.node("Child", root, EState.ACTIVE);
		RenrotixNode grandChild = stored.node("Grandchild", child, EState.ACTIVE);
		RenrotixNode outside = stored.node("Outside", null, EState.ACTIVE);
		RenrotixConnection inner = stored.connection(root, grandChild);
		RenrotixConnection outgoing = stored.connection(child, outside);

		ElementsToCopy sameWorld = new ChildrenElementCopyAnalyzer().findElementsToCopy(stored.elementDAOs.get(root.getId()), false, readAll);
		assertEquals(Set.of(root.getId(), child.getId(), grandChild.getId()), ScopeEntityUtils.getIdSet(sameWorld.getNodes()));
		assertEquals(Set.of(inner.getId(), outgoing.getId()), ScopeEntityUtils.getIdSet(sameWorld.getConnections()));

		ElementsToCopy otherWorld = new ChildrenElementCopyAnalyzer().findElementsToCopy(stored.elementDAOs.get(root.getId()), true, readAll);
		assertEquals(Set.of(inner.getId()), ScopeEntityUtils.getIdSet(otherWorld.getConnections()));
	}
}
