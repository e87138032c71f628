/*
 * Reads and writes types in renrotix_type for one kind or, when the kind is null, for every kind.
 * Each read goes through the private query, which adds the kind filter and id order; rows become
 * objects through a TypeRowMapper. Writes derive the kind column from the type object itself, not
 * from this DAO's kind.
 */
package com.renrotix.dao.impl.type;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.dao.RenrotixTypeDAO;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.model.type.RenrotixType;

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
 * The types of one kind (or of every kind, for a null kind) in table renrotix_type, turned into
 * objects by {@link TypeRowMapper}. A type is current while its valid_until is null.
 */
public class RenrotixTypeJdbcDAO<T extends RenrotixType> extends JdbcBasedDAO implements RenrotixTypeDAO<T> {

	public static final String TABLE = "renrotix_type";

	private final RowMapper<T> rowMapper;

	private final String kind;

	@SuppressWarnings("unchecked")
	public RenrotixTypeJdbcDAO(DataSource dataSource, String kind) {
		super(new JdbcTemplate(dataSource), dataSource);
		// The cast is unchecked, so the row mapper's results are not checked against T here.
		this.rowMapper = (RowMapper<T>) new TypeRowMapper(jdbc.getJdbcOperations());
		this.kind = kind;
	}

	private List<T> query(String conditions, Map<String, Object> params) {
		// kind is put even when null; the filter is then "true" and the parameter stays unused.
		params.put("kind", kind);
		return jdbc.query("select * from " + TABLE + " where " + (kind == null ? "true" : "kind = :kind")
				+ conditions + " order by id", params, rowMapper);
	}

	@Override
	public T get(long id) {
		// There is no valid_until filter, so terminated types are found too.
		List<T> types = query(" and id = :id", params("id", id));
		return types.isEmpty() ? null : types.get(0);
	}

	public List<T> getAll(Collection<Long> ids) {
		// An empty collection returns an empty list without a query.
		if (ids.isEmpty()) {
			return new ArrayList<>();
		}
		return query(" and id in (:ids)", params("ids", ids));
	}

	@Override
	public List<T> findAll() {
		return query("", params());
	}

	@Override
	public List<T> findAllCurrent() {
		return query(" and valid_until is null", params());
	}

	@Override
	public T findCurrentByName(String name) {
		List<T> types = query(" and valid_until is null and name = :name", params("name", name));
		return types.isEmpty() ? null : types.get(0);
	}

	/**
	 * @return the data type that owns the datasheet, or null
	 */
	public T findByDatasheetId(long datasheetId) {
		// Terminated types are included; if several rows share the datasheet, the lowest id wins.
		List<T> types = query(" and datasheet_id = :datasheetId", params("datasheetId", datasheetId));
		return types.isEmpty() ? null : types.get(0);
	}

	/**
	 * Inserts a type without id (and sets the new id on it) or updates the stored one; the
	 * datasheet's content is not written.
	 */
	@Override
	public boolean persist(T type) {
		// datasheet_id is set only for a data type that has a datasheet, and is NULL otherwise.
		Map<String, Object> columns = params("kind", kindOf(type), "name", type.getName(),
				"valid_until", type.getValidUntil() == null ? null : new Timestamp(type.getValidUntil().getTime()),
				"datasheet_id", type instanceof RenrotixDataType && ((RenrotixDataType) type).getDatasheet() != null
						? ((RenrotixDataType) type).getDatasheet().getId() : null);
		if (type.getId() == null) {
			type.setId(getInsert(TABLE).executeAndReturnKey(columns).longValue());
			return true;
		}
		columns.put("id", type.getId());
		// Returns true only when exactly one row was updated, so false for an id that has no row.
		return jdbc.update("update " + TABLE + " set kind = :kind, name = :name, valid_until = :valid_until,"
				+ " datasheet_id = :datasheet_id where id = :id", columns) == 1;
	}

	@Override
	public boolean terminate(T type, Date date) {
		// The object's valid_until changes even if no row matches the id.
		type.setValidUntil(date);
		return jdbc.update("update " + TABLE + " set valid_until = :date where id = :id",
				params("date", new Timestamp(date.getTime()), "id", type.getId())) == 1;
	}

	private static String kindOf(RenrotixType type) {
		// The checks run in the order object, process, aspect, node; a type matching none of them
		// is stored as a connection.
		if (type.isObjectType()) {
			return TypeRowMapper.OBJECT;
		}
		if (type.isProcessType()) {
			return TypeRowMapper.PROCESS;
		}
		if (type.isAspectType()) {
			return TypeRowMapper.ASPECT;
		}
		return type.isNodeType() ? TypeRowMapper.NODE : TypeRowMapper.CONNECTION;
	}
}
