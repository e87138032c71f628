/*
 * Fixes a comment scope once, at construction, from the node's type configuration, then counts and
 * pages comments in that scope through CommentsDAO. Elements that are not nodes, and nodes whose
 * type has no configuration, keep NONE, so they get zero and an empty list without any DAO call.
 * node is set whenever the scope differs from NONE, which lets the other branches dereference it.
 */
package com.renrotix.comments;

import com.renrotix.dao.impl.comments.CommentsDAO;
import com.renrotix.dao.impl.type.TypeConfigurationDAO;
import com.renrotix.model.comments.Comment;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.type.TypeConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.grails.orm.hibernate.cfg.GrailsHibernateUtil;

public class CommentsFacade {

    private CommentsDAO commentsDAO;
    private RenrotixNode node = null;
    /**
     * Stays NONE unless the element is a node with a type configuration.
     */
    private CommentContext commentContext = CommentContext.NONE;


    public CommentsFacade(CommentsDAO commentsDAO, TypeConfigurationDAO typeConfigurationDAO, RenrotixElement element) {
        this.commentsDAO = commentsDAO;
        if (element.getIsNode()) {
            // The element may be a Hibernate proxy, which cannot be cast to RenrotixNode directly.
            node = (RenrotixNode) GrailsHibernateUtil.unwrapIfProxy(element);
            TypeConfiguration typeConfiguration = typeConfigurationDAO.findByType(node.getDataType());
            // A missing configuration falls back to NONE, not to an error.
            commentContext = typeConfiguration != null ? typeConfiguration.getCommentContext() : CommentContext.NONE;
        }
    }

    /**
     * Gives the constant's name, for example "WHOLE_ASPECT".
     */
    public String getCommentContext() {
        return commentContext.toString();
    }

    public int getCommentsCount() {
        if (commentContext.equals(CommentContext.NONE)) {
            return 0;
        } else if (commentContext.equals(CommentContext.SINGLE_NODE)) {
            return commentsDAO.countForNodeContext(node);
        } else if (commentContext.equals(CommentContext.WHOLE_ASPECT)) {
            return commentsDAO.countForAspectContext(node.getAspect());
        } else if (commentContext.equals(CommentContext.WHOLE_TLE)) {
            return commentsDAO.countForTopLevelContext(node.getTopLevel());
        }
        // Reached only if a constant is added to CommentContext without a branch above.
        return 0;
    }

    /**
     * page and pageSize are passed to the DAO unchanged, so their base and limits are set there.
     */
    public List<Comment> getCommentsPaged(int page, int pageSize) {
        if (commentContext.equals(CommentContext.NONE)) {
            // A new mutable list on each call, so callers may add to it.
            return new ArrayList<>();
        } else if (commentContext.equals(CommentContext.SINGLE_NODE)) {
            return commentsDAO.findAllForNodeContextPaged(node, page, pageSize);
        } else if (commentContext.equals(CommentContext.WHOLE_ASPECT)) {
            return commentsDAO.findAllForAspectContextPaged(node.getAspect(), page, pageSize);
        } else if (commentContext.equals(CommentContext.WHOLE_TLE)) {
            return commentsDAO.findAllForTopLevelContextPaged(node.getTopLevel(), page, pageSize);
        }
        return new ArrayList<>();
    }
}
