/*
 * Orders nodes by the size of getAllParentIds, so nodes with fewer parent ids come first and equal
 * counts tie.
 */
package com.renrotix.util.comparator;

import com.renrotix.model.element.RenrotixNode;

import java.util.Comparator;

public class NodeHierarchyComparator implements Comparator<RenrotixNode> {

	@Override
	public int compare(RenrotixNode node1, RenrotixNode node2) {
		
		return Integer.compare(node1.getAllParentIds().size(), node2.getAllParentIds().size());
	};
}
