package com.renrotix.datasheet.proxy;

import com.google.gson.GsonBuilder;
import com.renrotix.model.json.AdjacencyMatrixAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The allowed layout transitions of a stepwise guide, one row per source layout. Stored as JSON in
 * the format of AdjacencyMatrixAdapter.
 */
public class AdjacencyMatrixProxy {

	private List<AdjacencyMatrixRowProxy> matrix;

	public AdjacencyMatrixProxy(List<AdjacencyMatrixRowProxy> matrix) {
		this.matrix = matrix;
	}

	/**
	 * Parses the stored JSON; null or empty JSON gives an empty matrix.
	 */
	public static AdjacencyMatrixProxy createFrom(String json) {
		if (json == null || json.trim().isEmpty()) {
			return new AdjacencyMatrixProxy(new ArrayList<AdjacencyMatrixRowProxy>());
		}
		return new GsonBuilder().registerTypeAdapter(AdjacencyMatrixProxy.class, new AdjacencyMatrixAdapter()).create()
				.fromJson(json, AdjacencyMatrixProxy.class);
	}

	/**
	 * Every source and target layout must be one of the valid layouts.
	 */
	public void validate(Collection<Long> validLayoutIds) throws Exception {
		for (AdjacencyMatrixRowProxy row : matrix) {
			if (!validLayoutIds.contains(row.getLayoutId())) {
				throw new Exception("Stepwise adjacencyMatrix contains unknown layout " + row.getLayoutId());
			}
			for (Long targetLayoutId : row.getTargetLayoutIds()) {
				if (!validLayoutIds.contains(targetLayoutId)) {
					throw new Exception("Stepwise adjacencyMatrix contains unknown target layout " + targetLayoutId);
				}
			}
		}
	}

	public List<AdjacencyMatrixRowProxy> getMatrix() {
		return matrix;
	}
}
