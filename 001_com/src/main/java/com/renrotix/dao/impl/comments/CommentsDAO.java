package com.renrotix.dao.impl.comments;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.model.comments.Comment;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.element.RenrotixTopLevelElement;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The comments on nodes, table comments. A comment also records the aspect and top level of its
 * node, so the comments of a whole aspect or top level element are found at once. Pages count
 * from 0, the newest comments first.
 */
public class CommentsDAO extends JdbcBasedDAO {

	public static final String TABLE = "comments";

	public CommentsDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	/**
	 * @return the comment, or null
	 */
	public Comment get(Long id) {
		List<Comment> comments = find("id", id, 0, 1);
		return comments.isEmpty() ? null : comments.get(0);
	}

	public int countForNodeContext(RenrotixNode node) {
		return count("node_id", node.getId());
	}

	public int countForAspectContext(RenrotixAspect aspect) {
		return count("aspect_id", aspect.getId());
	}

	public int countForTopLevelContext(RenrotixTopLevelElement topLevel) {
		return count("top_level_id", topLevel.getId());
	}

	public List<Comment> findAllForNodeContextPaged(RenrotixNode node, int page, int pageSize) {
		return find("node_id", node.getId(), page, pageSize);
	}

	public List<Comment> findAllForAspectContextPaged(RenrotixAspect aspect, int page, int pageSize) {
		return find("aspect_id", aspect.getId(), page, pageSize);
	}

	public List<Comment> findAllForTopLevelContextPaged(RenrotixTopLevelElement topLevel, int page, int pageSize) {
		return find("top_level_id", topLevel.getId(), page, pageSize);
	}

	private int count(String column, Long id) {
		return jdbc.getJdbcOperations().queryForObject("select count(*) from " + TABLE + " where " + column + " = ?",
				Integer.class, id);
	}

	private List<Comment> find(String column, Long id, int page, int pageSize) {
		return jdbc.getJdbcOperations().query("select id from " + TABLE + " where " + column + " = ?"
				+ " order by date_created desc, id desc limit ? offset ?", (rs, i) -> {
					Comment comment = new Comment();
					comment.setId(rs.getLong("id"));
					return comment;
				}, id, pageSize, page * pageSize);
	}
}
