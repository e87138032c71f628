package com.renrotix.datasheet.proxy;

import java.util.List;

/**
 * One row of a stepwise adjacency matrix: the layouts a datasheet may move to from one layout.
 */
public class AdjacencyMatrixRowProxy {

	private long layoutId;
	private List<Long> targetLayoutIds;

	public AdjacencyMatrixRowProxy(long layoutId, List<Long> targetLayoutIds) {
		this.layoutId = layoutId;
		this.targetLayoutIds = targetLayoutIds;
	}

	public Long getLayoutId() {
		return layoutId;
	}

	public List<Long> getTargetLayoutIds() {
		return targetLayoutIds;
	}
}
