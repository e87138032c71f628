/*
 * Builds a shared fixture in the test database. Each instance persists fresh node, connection,
 * object and aspect types and an active object with one aspect. It then offers helpers that store
 * nodes and connections inside that aspect. Tests read its public DAO holders and entities
 * directly. Because the constructor writes to the database, every new instance adds new rows.
 */
package com.renrotix.model.manipulation;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.impl.type.RenrotixTypeJdbcDAO;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.EState;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.element.RenrotixObject;
import com.renrotix.model.type.RenrotixAspectType;
import com.renrotix.model.type.RenrotixConnectionType;
import com.renrotix.model.type.RenrotixNodeType;
import com.renrotix.model.type.RenrotixObjectType;
import com.renrotix.model.type.RenrotixType;

import java.util.Date;

/**
 * An object with one aspect, stored in the test database, to which the tests add nodes and
 * connections.
 */
public class StoredElements {

	/**
	 * Both holders use the same test data source, and the element holder is built on the type
	 * holder.
	 */
	public final TypeDAOHolder typeDAOs = new TypeDAOHolder(TestDatabase.get());
	public final ElementDAOHolder elementDAOs = new ElementDAOHolder(TestDatabase.get(), typeDAOs);
	/**
	 * Field initializers run in order before the constructor body, so the node and connection
	 * types already exist when the object is stored.
	 */
	public final RenrotixNodeType nodeType = type(new RenrotixNodeType(), "NODE");
	public final RenrotixConnectionType connectionType = type(new RenrotixConnectionType(), "CONNECTION");
	public final RenrotixObject object = new RenrotixObject();
	public final RenrotixAspect aspect = new RenrotixAspect();

	public StoredElements() {
		object.setName("Object");
		object.setRenrotixType(type(new RenrotixObjectType(), "OBJECT"));
		object.setState(EState.ACTIVE);
		object.setDateCreated(new Date());
		// The object is persisted before the aspect, which names it as its top level.
		elementDAOs.getObjectDAO().persist(object);
		aspect.setName("Aspect");
		aspect.setRenrotixType(type(new RenrotixAspectType(), "ASPECT"));
		aspect.setTopLevel(object);
		aspect.setState(EState.ACTIVE);
		aspect.setDateCreated(new Date());
		elementDAOs.getAspectDAO().persist(aspect);
	}

	/**
	 * Stores a node of the shared node type, in the given state, under the shared object and
	 * aspect. A null parent makes it a root.
	 */
	public RenrotixNode node(String name, RenrotixNode parent, EState state) {
		RenrotixNode node = new RenrotixNode();
		node.setName(name);
		node.setRenrotixType(nodeType);
		node.setTopLevel(object);
		node.setAspect(aspect);
		node.setParent(parent);
		if (parent != null) {
			// The parent path is two commas followed by the parent's path ids joined by commas;
			// for a parent whose path ids are 5 and 9 that gives ",,5,9". A root keeps its parent
			// path unset.
			node.setParentPath(",," + String.join(",", parent.getParentPathIds().stream().map(String::valueOf).toArray(String[]::new)));
		}
		node.setState(state);
		node.setDateCreated(new Date());
		elementDAOs.getNodeDAO().persist(node);
		return node;
	}

	/**
	 * Stores an active connection of the shared connection type, named by joining the two node
	 * names with a dash, for example Root-Child.
	 */
	public RenrotixConnection connection(RenrotixNode source, RenrotixNode target) {
		RenrotixConnection connection = new RenrotixConnection();
		connection.setName(source.getName() + "-" + target.getName());
		connection.setRenrotixType(connectionType);
		connection.setSourceNode(source);
		connection.setTargetNode(target);
		connection.setState(EState.ACTIVE);
		connection.setDateCreated(new Date());
		elementDAOs.getConnectionDAO().persist(connection);
		return connection;
	}

	/**
	 * Persists a type under a kind label through the generic type DAO.
	 */
	private static <T extends RenrotixType> T type(T type, String kind) {
		// The nanoTime in the name keeps type names distinct between instances and runs.
		type.setName(kind + " type " + System.nanoTime());
		new RenrotixTypeJdbcDAO<T>(TestDatabase.get(), kind).persist(type);
		return type;
	}
}
