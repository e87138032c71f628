/*
 * Reads and writes rows of renrotix_attachment, turning each row into a RenrotixAttachment through
 * mapRow. All the finders share mapRow, and persist writes the same columns mapRow reads: the file
 * is stored as its path and the root attachment as its id. Because mapRow resolves
 * root_attachment_id by calling get, loading one attachment also loads its chain of root
 * attachments, one query per level.
 */
package com.renrotix.dao.impl;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.element.RenrotixElement;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The attachments of table renrotix_attachment; file_path is where the file lies in the storage
 * dir.
 */
public class RenrotixAttachmentDAO extends JdbcBasedDAO {

	public static final String TABLE = "renrotix_attachment";

	public RenrotixAttachmentDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	public RenrotixAttachment get(Long id) {
		List<RenrotixAttachment> attachments = jdbc.getJdbcOperations().query("select * from " + TABLE + " where id = ?",
				this::mapRow, id);
		// The id is the key, so the list holds at most one row; an empty list means no such
		// attachment and gives null.
		return attachments.isEmpty() ? null : attachments.get(0);
	}

	public List<RenrotixAttachment> getAll(Collection<Long> ids) {
		// Returning early skips the query for an empty collection, which :ids would otherwise
		// expand into an empty in list.
		if (ids.isEmpty()) {
			return new ArrayList<>();
		}
		// The named template expands :ids into one placeholder per id. Ids with no row are simply
		// absent, so the result can be shorter than the input.
		return jdbc.query("select * from " + TABLE + " where id in (:ids) order by id", params("ids", ids), this::mapRow);
	}

	/**
	 * @return the current Excel files that serve the data type's table views as templates
	 */
	public List<RenrotixAttachment> findXlsAttachmentsUsedAsTableViewTemplate(Long dataTypeId) {
		// Lower-casing the name makes the suffix test case-insensitive, so "Plan.XLSX" matches.
		// valid_until is null keeps only current attachments.
		return jdbc.getJdbcOperations().query("select * from " + TABLE + " where table_view_template_type_id = ?"
				+ " and valid_until is null and (lower(original_file_name) like '%.xls' or lower(original_file_name) like '%.xlsx')"
				+ " order by id", this::mapRow, dataTypeId);
	}

	/**
	 * @return how many current attachments of the element are locked by a user
	 */
	public int countFileLocksByElement(RenrotixElement element) {
		return jdbc.getJdbcOperations().queryForObject("select count(*) from " + TABLE + " where element_id = ?"
				+ " and locked_by is not null and valid_until is null", Integer.class, element.getId());
	}

	/**
	 * Inserts the attachment and sets its new id.
	 */
	public void persist(RenrotixAttachment attachment) {
		// executeAndReturnKey yields the generated id as a Number. A missing file or root
		// attachment is written as null, the same value mapRow turns back into null.
		attachment.setId(getInsert(TABLE).executeAndReturnKey(params("name", attachment.getName(),
				"original_file_name", attachment.getOriginalFileName(), "type", attachment.getType(),
				"version_string", attachment.getVersionString(),
				"file_path", attachment.getFile() == null ? null : attachment.getFile().getPath(),
				"element_id", attachment.getElementId(), "entry_id", attachment.getEntryId(),
				"root_attachment_id", attachment.getRootAttachment() == null ? null : attachment.getRootAttachment().getId(),
				"locked_by", attachment.getLockedBy(), "locked_since", attachment.getLockedSince(),
				"date_created", attachment.getDateCreated(), "valid_until", attachment.getValidUntil())).longValue());
	}

	private RenrotixAttachment mapRow(ResultSet rs, int rowNum) throws SQLException {
		RenrotixAttachment attachment = new RenrotixAttachment();
		attachment.setId(rs.getLong("id"));
		attachment.setName(rs.getString("name"));
		attachment.setOriginalFileName(rs.getString("original_file_name"));
		attachment.setType(rs.getString("type"));
		attachment.setVersionString(rs.getString("version_string"));
		String path = rs.getString("file_path");
		attachment.setFile(path == null ? null : new File(path));
		// getObject with Long.class keeps SQL NULL as null, where getLong would give 0.
		attachment.setElementId(rs.getObject("element_id", Long.class));
		attachment.setEntryId(rs.getObject("entry_id", Long.class));
		Long rootId = rs.getObject("root_attachment_id", Long.class);
		// This recursive get fetches the root attachment, which in turn loads its own root if it
		// has one.
		attachment.setRootAttachment(rootId == null ? null : get(rootId));
		attachment.setLockedBy(rs.getObject("locked_by", Long.class));
		attachment.setLockedSince(rs.getTimestamp("locked_since"));
		attachment.setDateCreated(rs.getTimestamp("date_created"));
		attachment.setValidUntil(rs.getTimestamp("valid_until"));
		return attachment;
	}
}
