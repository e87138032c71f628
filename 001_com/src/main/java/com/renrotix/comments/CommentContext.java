package com.renrotix.comments;

/**
 * Scope of the comments counted and listed for a node: none, the node itself, its whole aspect, or
 * its whole top level.
 */
public enum CommentContext {
	NONE,
	SINGLE_NODE,
	WHOLE_ASPECT,
	WHOLE_TLE
}
