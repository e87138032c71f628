package com.renrotix.dao.impl.element;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.dao.RenrotixElementDAO;
import com.renrotix.dao.impl.datasheet.RoleSetDAO;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.EState;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * The elements of one kind (or of every kind, for a null kind) in table renrotix_element, turned
 * into objects by {@link ElementRowMapper}. An element is current while its valid_until is null.
 */
public class RenrotixElementJdbcDAO<T extends RenrotixElement> extends JdbcBasedDAO implements RenrotixElementDAO<T> {

	public static final String TABLE = "renrotix_element";

	private final RowMapper<T> rowMapper;

	private final String kind;

	@SuppressWarnings("unchecked")
	public RenrotixElementJdbcDAO(DataSource dataSource, ElementDAOHolder elementDAOHolder, TypeDAOHolder typeDAOs,
			String kind) {
		super(new JdbcTemplate(dataSource), dataSource);
		this.rowMapper = (RowMapper<T>) new ElementRowMapper(elementDAOHolder, typeDAOs, new RoleSetDAO(dataSource, typeDAOs));
		this.kind = kind;
	}

	/**
	 * @return "select e.* from renrotix_element e where" and the kind condition (on the parameter
	 * :kind), to be continued with further conditions on e
	 */
	protected String select() {
		return "select e.* from " + TABLE + " e where " + (kind == null ? "true" : "e.kind = :kind");
	}

	/**
	 * The conditions may use the parameters :kind and :imaginary (the state value of imaginary
	 * elements) besides the given ones.
	 */
	protected List<T> query(String conditions, Map<String, Object> params) {
		params.put("kind", kind);
		params.put("imaginary", EState.IMAGINARY.getValue());
		return jdbc.query(select() + conditions, params, rowMapper);
	}

	@Override
	public T get(long id) {
		List<T> elements = query(" and e.id = :id", params("id", id));
		return elements.isEmpty() ? null : elements.get(0);
	}

	public List<T> getAll(Collection<Long> ids) {
		if (ids.isEmpty()) {
			return new ArrayList<>();
		}
		return query(" and e.id in (:ids)", params("ids", ids));
	}

	@Override
	public List<T> findAll() {
		return query("", params());
	}

	@Override
	public List<T> findAllCurrent() {
		return query(" and e.valid_until is null", params());
	}

	@Override
	public List<T> findAllCurrentImaginaryByName(String name) {
		return query(" and e.valid_until is null and e.name = :name and e.state = :imaginary", params("name", name));
	}

	@Override
	public List<T> findAllCurrentNonImaginaryByName(String name) {
		return query(" and e.valid_until is null and e.name = :name and e.state <> :imaginary", params("name", name));
	}

	/**
	 * Inserts an element without id (and sets the new id on it) or updates the stored one.
	 */
	@Override
	public boolean persist(T element) {
		Map<String, Object> columns = toColumns(element);
		if (element.getId() == null) {
			element.setId(getInsert(TABLE).executeAndReturnKey(columns).longValue());
			return true;
		}
		columns.put("id", element.getId());
		StringBuilder sql = new StringBuilder("update " + TABLE + " set ");
		for (String column : columns.keySet()) {
			if (!column.equals("id")) {
				sql.append(column).append(" = :").append(column).append(", ");
			}
		}
		sql.setLength(sql.length() - 2);
		return jdbc.update(sql.append(" where id = :id").toString(), columns) == 1;
	}

	@Override
	public boolean terminate(T element, Date date) {
		element.setValidUntil(date);
		return jdbc.update("update " + TABLE + " set valid_until = :date where id = :id",
				params("date", new Timestamp(date.getTime()), "id", element.getId())) == 1;
	}

	private static Map<String, Object> toColumns(RenrotixElement element) {
		Map<String, Object> columns = params("kind", ElementRowMapper.kindOf(element), "name", element.getName(),
				"data_type_id", element.getRenrotixType() == null ? null : element.getRenrotixType().getId(),
				"state", element.getState() == null ? null : element.getState().getValue(),
				"date_created", timestamp(element.getDateCreated()), "valid_until", timestamp(element.getValidUntil()),
				"layout_id", element.getLayout() == null ? null : element.getLayout().getId(),
				"title_entry_id", element.getTitleEntry() == null ? null : element.getTitleEntry().getId());
		if (element instanceof RenrotixAspect) {
			columns.put("top_level_id", idOf(((RenrotixAspect) element).getTopLevel()));
		}
		if (element instanceof RenrotixNode) {
			RenrotixNode node = (RenrotixNode) element;
			columns.put("top_level_id", idOf(node.getTopLevel()));
			columns.put("aspect_id", idOf(node.getAspect()));
			columns.put("parent_id", idOf(node.getParent()));
			columns.put("parent_path", ElementRowMapper.parentPathOf(node));
			columns.put("template_id", node.getTemplateId());
			columns.put("role_set_id", node.getRoleSet() == null ? null : node.getRoleSet().getId());
		}
		if (element instanceof RenrotixConnection) {
			RenrotixConnection connection = (RenrotixConnection) element;
			columns.put("source_node_id", idOf(connection.getSourceNode()));
			columns.put("target_node_id", idOf(connection.getTargetNode()));
			columns.put("template_id", connection.getTemplateId());
		}
		return columns;
	}

	private static Long idOf(RenrotixElement element) {
		return element == null ? null : element.getId();
	}

	private static Timestamp timestamp(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	/**
	 * @return the condition that the element of the given alias is (or, for false, is not)
	 * imaginary, on the parameter :imaginary; none for null
	 */
	protected static String imaginaryCondition(String alias, Boolean imaginary) {
		if (imaginary == null) {
			return "";
		}
		return " and " + alias + ".state " + (imaginary ? "=" : "<>") + " :imaginary";
	}
}
