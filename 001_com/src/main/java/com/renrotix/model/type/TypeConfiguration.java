/*
 * Mutable settings attached to one type; for now these are only its comment context.
 */
package com.renrotix.model.type;

import com.renrotix.comments.CommentContext;

/**
 * Per-type settings.
 */
public class TypeConfiguration {

	private RenrotixType type;
	/**
	 * Starts at NONE rather than null, so getCommentContext returns a value even when no setter
	 * was called.
	 */
	private CommentContext commentContext = CommentContext.NONE;

	public RenrotixType getType() {
		return type;
	}

	public void setType(RenrotixType type) {
		this.type = type;
	}

	public CommentContext getCommentContext() {
		return commentContext;
	}

	public void setCommentContext(CommentContext commentContext) {
		this.commentContext = commentContext;
	}

}
