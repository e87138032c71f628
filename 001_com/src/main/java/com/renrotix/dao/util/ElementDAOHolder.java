/*
 * Creates the element DAOs, one per element kind plus a private one for queries over every kind.
 * It passes this holder and the type holder to each kind's DAO so that they can reach one another.
 * Lookups and searches that ignore the kind go through ElementsOfEveryKind. Its id searches select
 * only e.id, filter by state and return an empty list without querying when there are no states or
 * no ids.
 */
package com.renrotix.dao.util;

import com.renrotix.dao.impl.RenrotixAttachmentDAO;
import com.renrotix.dao.impl.element.NodeGraphStructureDAO;
import com.renrotix.dao.impl.element.RenrotixAspectDAO;
import com.renrotix.dao.impl.element.RenrotixConnectionDAO;
import com.renrotix.dao.impl.element.RenrotixElementJdbcDAO;
import com.renrotix.dao.impl.element.RenrotixNodeDAO;
import com.renrotix.dao.impl.element.RenrotixObjectDAO;
import com.renrotix.dao.impl.element.RenrotixProcessDAO;
import com.renrotix.model.EState;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixType;
import com.renrotix.util.LongRowMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * The DAOs of the elements (of each kind and of every kind) and of what hangs on elements.
 */
public class ElementDAOHolder {

	private final RenrotixElementJdbcDAO<RenrotixElement> elementDAO;
	private final RenrotixObjectDAO objectDAO;
	private final RenrotixProcessDAO processDAO;
	private final RenrotixAspectDAO aspectDAO;
	private final RenrotixNodeDAO nodeDAO;
	private final RenrotixConnectionDAO connectionDAO;
	private final RenrotixAttachmentDAO attachmentDAO;
	private final NodeGraphStructureDAO nodeGraphStructureDAO;

	public ElementDAOHolder(DataSource dataSource, TypeDAOHolder typeDAOs) {
		// Each element DAO gets this holder before all its fields are set; getters for fields
		// assigned later return null until the constructor returns.
		this.elementDAO = new ElementsOfEveryKind(dataSource, this, typeDAOs);
		this.objectDAO = new RenrotixObjectDAO(dataSource, this, typeDAOs);
		this.processDAO = new RenrotixProcessDAO(dataSource, this, typeDAOs);
		this.aspectDAO = new RenrotixAspectDAO(dataSource, this, typeDAOs);
		this.nodeDAO = new RenrotixNodeDAO(dataSource, this, typeDAOs);
		this.connectionDAO = new RenrotixConnectionDAO(dataSource, this, typeDAOs);
		this.attachmentDAO = new RenrotixAttachmentDAO(dataSource);
		this.nodeGraphStructureDAO = new NodeGraphStructureDAO(dataSource);
	}

	/**
	 * @return the element of any kind, or null
	 */
	public RenrotixElement get(Long id) {
		return elementDAO.get(id);
	}

	public List<RenrotixElement> getAll(Collection<Long> ids) {
		return elementDAO.getAll(ids);
	}

	/**
	 * @return those of the given ids whose elements are in a final state (archived or rejected)
	 */
	public List<Long> filterFinalIds(Collection<Long> ids) {
		// The casts always hold, since the final elementDAO field is only assigned an
		// ElementsOfEveryKind. Unlike findAllIdsByTypeAndStates, this search does not limit
		// results to rows with valid_until null.
		return ((ElementsOfEveryKind) elementDAO).findIds(" and e.id in (:ids)", ids, EState.FINAL_STATES);
	}

	public List<RenrotixElement> findAllByTypeAndStates(RenrotixType type, List<EState> states) {
		return ((ElementsOfEveryKind) elementDAO).findAllByTypeAndStates(type.getId(), states);
	}

	public List<Long> findAllIdsByTypeAndStates(RenrotixType type, List<EState> states) {
		// A Long value is bound as :typeId and a collection as :ids, so the condition must use the
		// matching name.
		return ((ElementsOfEveryKind) elementDAO).findIds(" and e.data_type_id = :typeId and e.valid_until is null", type.getId(), states);
	}

	public RenrotixObjectDAO getObjectDAO() {
		return objectDAO;
	}

	public RenrotixProcessDAO getProcessDAO() {
		return processDAO;
	}

	public RenrotixAspectDAO getAspectDAO() {
		return aspectDAO;
	}

	public RenrotixNodeDAO getNodeDAO() {
		return nodeDAO;
	}

	public RenrotixConnectionDAO getConnectionDAO() {
		return connectionDAO;
	}

	public RenrotixAttachmentDAO getAttachmentDAO() {
		return attachmentDAO;
	}

	public NodeGraphStructureDAO getNodeGraphStructureDAO() {
		return nodeGraphStructureDAO;
	}

	private static class ElementsOfEveryKind extends RenrotixElementJdbcDAO<RenrotixElement> {

		ElementsOfEveryKind(DataSource dataSource, ElementDAOHolder elementDAOHolder, TypeDAOHolder typeDAOs) {
			super(dataSource, elementDAOHolder, typeDAOs, null);
		}

		List<RenrotixElement> findAllByTypeAndStates(Long typeId, Collection<EState> states) {
			// No states means no match; returning early avoids an empty IN list, which SQL does
			// not accept.
			if (states.isEmpty()) {
				return new ArrayList<>();
			}
			return query(" and e.data_type_id = :typeId and e.state in (:states) and e.valid_until is null order by e.id",
					params("typeId", typeId, "states", EState.toIntList(states)));
		}

		/**
		 * @param condition on e, with the named parameter :ids or :typeId holding the given value
		 */
		List<Long> findIds(String condition, Object value, Collection<EState> states) {
			// Example: findIds(" and e.id in (:ids)", [3, 8], FINAL_STATES) binds :ids to 3 and 8
			// and returns those of the two whose state is final, in id order.
			if (states.isEmpty() || (value instanceof Collection && ((Collection<?>) value).isEmpty())) {
				return new ArrayList<>();
			}
			Map<String, Object> params = params("states", EState.toIntList(states), value instanceof Collection ? "ids" : "typeId", value);
			// Rewrites the base select's e.* into e.id so that each row is a single Long for
			// LongRowMapper; the condition is appended before the state filter and the ordering.
			return jdbc.query(select().replace("e.*", "e.id") + condition + " and e.state in (:states) order by e.id",
					params, new LongRowMapper());
		}
	}
}
