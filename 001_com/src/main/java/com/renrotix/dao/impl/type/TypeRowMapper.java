/*
 * Maps rows of the type table into model types and, through further queries on the same
 * JdbcOperations, loads what each type owns. A data type gets its datasheet with entries, button
 * definitions, layouts and layout entries. An aspect type gets its node types. mapRow starts a
 * fresh map of loaded types for each row. map registers each type in that map before loading what
 * the type owns, and loadType checks it first, so types that point back at each other are each
 * mapped once per row.
 */
package com.renrotix.dao.impl.type;

import com.renrotix.model.EActionButtonType;
import com.renrotix.model.EButtonStrategy;
import com.renrotix.model.EConnectionSource;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EDirection;
import com.renrotix.model.EPostCopyAction;
import com.renrotix.model.ERight;
import com.renrotix.model.ETargetLabel;
import com.renrotix.model.datasheet.ButtonDefinition;
import com.renrotix.model.datasheet.Datasheet;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.model.type.RenrotixAspectType;
import com.renrotix.model.type.RenrotixConnectionType;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.model.type.RenrotixNodeType;
import com.renrotix.model.type.RenrotixObjectType;
import com.renrotix.model.type.RenrotixProcessType;
import com.renrotix.model.type.RenrotixType;

import groovy.json.JsonSlurper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.RowMapper;

/**
 * Turns a renrotix_type row into the type of its kind. A data type comes with its datasheet (entries
 * with their button definitions and their format options, stored as a JSON object, and layouts with
 * their layout entries, pointing back to it), an aspect type with its node types.
 */
public class TypeRowMapper implements RowMapper<RenrotixType> {

	/**
	 * Values of the kind column; map picks the model class by them and throws on any other value.
	 */
	public static final String OBJECT = "OBJECT";
	public static final String PROCESS = "PROCESS";
	public static final String ASPECT = "ASPECT";
	public static final String NODE = "NODE";
	public static final String CONNECTION = "CONNECTION";

	/**
	 * Used for every nested query: entries, button definitions, layouts, layout entries, node
	 * types and referenced connection types.
	 */
	private final JdbcOperations jdbc;

	public TypeRowMapper(JdbcOperations jdbc) {
		this.jdbc = jdbc;
	}

	@Override
	public RenrotixType mapRow(ResultSet rs, int rowNum) throws SQLException {
		// The map lives only for this row, so a type reachable from two rows is mapped separately
		// for each.
		return map(rs, new HashMap<>());
	}

	/**
	 * @param loaded the types mapped so far in this load, by id; a connection type that a button
	 * definition names is taken from here if present, so that cycles end
	 */
	private RenrotixType map(ResultSet rs, Map<Long, RenrotixType> loaded) throws SQLException {
		String kind = rs.getString("kind");
		RenrotixType type;
		switch (kind) {
			case OBJECT:
				type = new RenrotixObjectType();
				break;
			case PROCESS:
				type = new RenrotixProcessType();
				break;
			case ASPECT:
				type = new RenrotixAspectType();
				break;
			case NODE:
				type = new RenrotixNodeType();
				break;
			case CONNECTION:
				type = new RenrotixConnectionType();
				break;
			default:
				// An unknown kind fails the whole query instead of yielding a partial type.
				throw new IllegalStateException("Unknown type kind " + kind + " of type " + rs.getLong("id"));
		}
		type.setId(rs.getLong("id"));
		type.setName(rs.getString("name"));
		type.setValidUntil(rs.getTimestamp("valid_until"));
		// Registered before the datasheet and node types are loaded, so a button definition that
		// leads back to this type finds it here instead of mapping it again without end.
		loaded.put(type.getId(), type);
		if (type instanceof RenrotixDataType) {
			// getLong gives 0 for SQL NULL, so wasNull decides whether the type has a datasheet.
			long datasheetId = rs.getLong("datasheet_id");
			if (!rs.wasNull()) {
				((RenrotixDataType) type).setDatasheet(loadDatasheet(datasheetId, (RenrotixDataType) type, loaded));
			}
		}
		if (type instanceof RenrotixAspectType) {
			// Each node type row is mapped with the same loaded map; the cast holds because the
			// kind filter makes map create a RenrotixNodeType.
			List<RenrotixNodeType> nodeTypes = jdbc.query("select * from " + RenrotixTypeJdbcDAO.TABLE
					+ " where kind = ? and aspect_type_id = ? order by id",
					(row, i) -> (RenrotixNodeType) map(row, loaded), NODE, type.getId());
			((RenrotixAspectType) type).setNodeTypes(nodeTypes);
		}
		return type;
	}

	@SuppressWarnings("unchecked")
	private Datasheet loadDatasheet(long datasheetId, RenrotixDataType type, Map<Long, RenrotixType> loaded) {
		Datasheet datasheet = new Datasheet();
		datasheet.setId(datasheetId);
		datasheet.setRenrotixDataType(type);
		datasheet.setEntries(jdbc.query("select * from datasheet_entry where datasheet_id = ? order by id", (rs, i) -> {
			DatasheetEntry entry = new DatasheetEntry();
			entry.setId(rs.getLong("id"));
			entry.setTitle(rs.getString("title"));
			// renrotix_type and target_label must hold the name of a constant: unlike the columns
			// read through enumOf, null is not accepted, and an unknown name throws
			// IllegalArgumentException.
			entry.setRenrotixType(EDatasheetType.valueOf(rs.getString("renrotix_type")));
			entry.setDefaultValue(rs.getString("default_value"));
			entry.setHasValueTable(rs.getBoolean("has_value_table"));
			entry.setObsolete(rs.getBoolean("obsolete"));
			entry.setTargetLabel(ETargetLabel.valueOf(rs.getString("target_label")));
			String formatOptions = rs.getString("format_options");
			if (formatOptions != null) {
				// The column must hold a JSON object, which JsonSlurper parses into a map; a null
				// column leaves the options unset.
				entry.setFormatOptions((Map<String, Object>) new JsonSlurper().parseText(formatOptions));
			}
			String fileLinksColumnNames = rs.getString("file_links_column_names");
			if (fileLinksColumnNames != null) {
				// Split on commas with no trimming, so "a,b" gives the items a and b; the
				// resulting list is fixed-size.
				entry.setFileLinksColumnNames(Arrays.asList(fileLinksColumnNames.split(",")));
			}
			entry.setDatasheet(datasheet);
			return entry;
		}, datasheetId));
		// Taken after the entries are set, since button definitions and layout entries find their
		// entry in it by id.
		Map<Long, DatasheetEntry> entries = datasheet.getEntryMap();
		loadButtonDefinitions(datasheetId, entries, loaded);
		List<DatasheetLayout> layouts = jdbc.query("select * from datasheet_layout where datasheet_id = ? order by id",
				(rs, i) -> {
					DatasheetLayout layout = new DatasheetLayout();
					layout.setId(rs.getLong("id"));
					layout.setName(rs.getString("name"));
					layout.setHtmlLayout(rs.getString("html_layout"));
					long stepwiseId = rs.getLong("stepwise_id");
					layout.setStepwiseId(rs.wasNull() ? null : stepwiseId);
					layout.setValidUntil(rs.getTimestamp("valid_until"));
					layout.setDatasheet(datasheet);
					return layout;
				}, datasheetId);
		for (DatasheetLayout layout : layouts) {
			layout.setLayoutEntries(loadLayoutEntries(layout.getId(), entries));
		}
		datasheet.setLayouts(layouts);
		// queryForObject gives null for a NULL column, and then no layout becomes the standard
		// one; a missing datasheet row throws EmptyResultDataAccessException.
		Long standardLayoutId = jdbc.queryForObject("select standard_layout_id from datasheet where id = ?", Long.class,
				datasheetId);
		for (DatasheetLayout layout : layouts) {
			// A standard layout id that belongs to none of this datasheet's layouts leaves the
			// standard layout unset.
			if (layout.getId().equals(standardLayoutId)) {
				datasheet.setStandardLayout(layout);
			}
		}
		return datasheet;
	}

	/**
	 * Sets on the entries of the datasheet their definitions from button_definition. Enums are
	 * stored by name; the table entry of a view button is looked up among the same datasheet's entries.
	 */
	private void loadButtonDefinitions(long datasheetId, Map<Long, DatasheetEntry> entries,
			Map<Long, RenrotixType> loaded) {
		// The join keeps only definitions whose entry belongs to this datasheet; rows come in id
		// order, so if an entry has several definitions, the last one set wins.
		jdbc.query("select b.* from button_definition b join datasheet_entry e on e.id = b.entry_id"
				+ " where e.datasheet_id = ? order by b.id", rs -> {
					ButtonDefinition definition = new ButtonDefinition();
					definition.setId(rs.getLong("id"));
					DatasheetEntry entry = entries.get(rs.getLong("entry_id"));
					definition.setEntry(entry);
					definition.setActionButtonType(enumOf(EActionButtonType.class, rs.getString("action_button_type")));
					long connectionTypeId = rs.getLong("connection_type_id");
					if (!rs.wasNull()) {
						// Loads the connection type, with its own datasheet, unless this load has
						// already mapped it.
						definition.setConnectionType((RenrotixConnectionType) loadType(connectionTypeId, loaded));
					}
					definition.setRight(enumOf(ERight.class, rs.getString("access_right")));
					definition.setUseConnectionTypeDefaultRight(rs.getBoolean("use_connection_type_default_right"));
					definition.setDirection(enumOf(EDirection.class, rs.getString("direction")));
					definition.setStrategy(enumOf(EButtonStrategy.class, rs.getString("strategy")));
					definition.setHasReferenceOnly(rs.getBoolean("has_reference_only"));
					definition.setChangeAccountGroups(rs.getBoolean("change_account_groups"));
					definition.setHasInitialValues(rs.getBoolean("has_initial_values"));
					definition.setConnectionSource(enumOf(EConnectionSource.class, rs.getString("connection_source")));
					definition.setPostCopyAction(enumOf(EPostCopyAction.class, rs.getString("post_copy_action")));
					long tableEntryId = rs.getLong("table_entry_id");
					// A table entry of another datasheet is not in the map and comes out as null.
					definition.setTableEntry(rs.wasNull() ? null : entries.get(tableEntryId));
					definition.setActiveStates(rs.getString("active_states"));
					definition.setTargetLabel(ETargetLabel.valueOf(rs.getString("target_label")));
					// getInt gives 0 for SQL NULL.
					definition.setCardinality(rs.getInt("cardinality"));
					entry.setButtonDefinition(definition);
				}, datasheetId);
	}

	private RenrotixType loadType(long id, Map<Long, RenrotixType> loaded) {
		// Example: type 5's button names connection type 7, whose datasheet's button names 5
		// again; 7 is queried and mapped, while 5 is found here and no query is made.
		if (!loaded.containsKey(id)) {
			// map puts the type into loaded itself, so the query's result list is not needed; if
			// no row has the id, get below returns null.
			jdbc.query("select * from " + RenrotixTypeJdbcDAO.TABLE + " where id = ?", (rs, i) -> map(rs, loaded), id);
		}
		return loaded.get(id);
	}

	private static <E extends Enum<E>> E enumOf(Class<E> type, String name) {
		// Unlike Enum.valueOf, a null name gives null; an unknown name still throws
		// IllegalArgumentException.
		return name == null ? null : Enum.valueOf(type, name);
	}

	/**
	 * @return all entries of the layout, the cells of container entries too, which are also the
	 * children of their container's layout entry (parent_id)
	 */
	private List<DatasheetLayoutEntry> loadLayoutEntries(long layoutId, Map<Long, DatasheetEntry> entries) {
		// Parent ids are collected while mapping and resolved afterwards, since a parent may come
		// after its child in id order.
		Map<Long, Long> parentIds = new HashMap<>();
		List<DatasheetLayoutEntry> layoutEntries = jdbc.query("select * from datasheet_layout_entry where layout_id = ?"
				+ " order by id", (rs, i) -> {
					DatasheetLayoutEntry layoutEntry = new DatasheetLayoutEntry();
					layoutEntry.setId(rs.getLong("id"));
					layoutEntry.setEntry(entries.get(rs.getLong("entry_id")));
					layoutEntry.setX(rs.getInt("x"));
					layoutEntry.setY(rs.getInt("y"));
					layoutEntry.setWidth(rs.getInt("width"));
					layoutEntry.setHeight(rs.getInt("height"));
					layoutEntry.setVisible(rs.getBoolean("visible"));
					layoutEntry.setRequired(rs.getBoolean("required"));
					layoutEntry.setEditable(rs.getBoolean("editable"));
					layoutEntry.setFormat(rs.getString("format"));
					layoutEntry.setMatrixColumnWidths(rs.getString("matrix_column_widths"));
					layoutEntry.setMatrixRowHeights(rs.getString("matrix_row_heights"));
					layoutEntry.setShowAsAdditionalDatasheets(rs.getBoolean("show_as_additional_datasheets"));
					long parentId = rs.getLong("parent_id");
					if (!rs.wasNull()) {
						parentIds.put(layoutEntry.getId(), parentId);
					}
					return layoutEntry;
				}, layoutId);
		// Checks every pair, so the work grows with the square of the entry count, and children
		// keep id order. Example: entries 10 and 11, with 11's parent_id 10, give 10 one child,
		// 11, and both stay in the returned list. A parent_id that names no entry of this layout
		// links nothing.
		for (DatasheetLayoutEntry parent : layoutEntries) {
			for (DatasheetLayoutEntry child : layoutEntries) {
				if (parent.getId().equals(parentIds.get(child.getId()))) {
					parent.getChildren().add(child);
				}
			}
		}
		return layoutEntries;
	}
}
