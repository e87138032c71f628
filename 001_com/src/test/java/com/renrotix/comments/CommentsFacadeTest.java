/*
 * Checks that CommentsFacade takes its comment context from the type_configuration row of the
 * node's data type, and counts and pages comments by that scope. Comments are inserted by SQL with
 * growing creation times, so their order is known.
 */
package com.renrotix.comments;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.impl.comments.CommentsDAO;
import com.renrotix.dao.impl.type.TypeConfigurationDAO;
import com.renrotix.model.EState;
import com.renrotix.model.comments.Comment;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.manipulation.StoredElements;

import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class CommentsFacadeTest {

	@Test
	void countsAndPagesTheCommentsOfTheScopeTheNodeTypeConfigures() {
		DataSource dataSource = TestDatabase.get();
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		StoredElements stored = new StoredElements();
		RenrotixNode node = stored.node("Commented", null, EState.ACTIVE);
		RenrotixNode sibling = stored.node("Sibling", null, EState.ACTIVE);
		// A node's data type is the type of its aspect.
		Long typeId = stored.aspect.getRenrotixType().getId();
		// With SINGLE_NODE, only the comments on this node are expected to count.
		jdbc.update("insert into type_configuration (type_id, comment_context) values (?, 'SINGLE_NODE')", typeId);
		Long[] ids = new Long[3];
		// Days 1 to 3 make ids[2] the newest comment.
		for (int day = 0; day < 3; day++) {
			ids[day] = comment(jdbc, node, day + 1);
		}
		// The sibling shares the aspect, so its comment is left out under SINGLE_NODE but counted
		// under WHOLE_ASPECT.
		comment(jdbc, sibling, 5);
		CommentsDAO commentsDAO = new CommentsDAO(dataSource);
		TypeConfigurationDAO typeConfigurationDAO = new TypeConfigurationDAO(dataSource);

		CommentsFacade facade = new CommentsFacade(commentsDAO, typeConfigurationDAO, node);
		assertEquals("SINGLE_NODE", facade.getCommentContext());
		assertEquals(3, facade.getCommentsCount());
		// Pages are zero-based and newest first: page 0 of size 2 holds days 3 and 2, and page 1
		// holds day 1.
		assertEquals(List.of(ids[2], ids[1]), idsOf(facade.getCommentsPaged(0, 2)));
		assertEquals(List.of(ids[0]), idsOf(facade.getCommentsPaged(1, 2)));

		jdbc.update("update type_configuration set comment_context = 'WHOLE_ASPECT' where type_id = ?", typeId);
		// Four comments: the node's three plus the sibling's one.
		assertEquals(4, new CommentsFacade(commentsDAO, typeConfigurationDAO, node).getCommentsCount());
		// The object's type gets no configuration row here, and its facade is expected to report
		// NONE and no comments.
		CommentsFacade ofObject = new CommentsFacade(commentsDAO, typeConfigurationDAO, stored.object);
		assertEquals("NONE", ofObject.getCommentContext());
		assertEquals(0, ofObject.getCommentsCount());
	}

	private static Long comment(JdbcTemplate jdbc, RenrotixNode node, int day) {
		// date_created is a fixed base time plus the given number of days. The comment is tied to
		// the node, its aspect and its top-level element.
		return jdbc.queryForObject("insert into comments (node_id, aspect_id, top_level_id, date_created)"
				+ " values (?, ?, ?, timestamp '2024-01-01' + ? * interval '1 day') returning id", Long.class,
				node.getId(), node.getAspect().getId(), node.getTopLevel().getId(), day);
	}

	private static List<Long> idsOf(List<Comment> comments) {
		return comments.stream().map(Comment::getId).collect(Collectors.toList());
	}
}
