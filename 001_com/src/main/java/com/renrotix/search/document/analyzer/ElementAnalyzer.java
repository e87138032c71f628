/*
 * Derives the index fields and the text of a node from the node and its ancestry. getBreadcrumb
 * rebuilds the ancestor list on each call, and toText and getFields read it. No state is kept
 * apart from the node, so every call reflects the node as it is at that moment.
 */
package com.renrotix.search.document.analyzer;

import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.search.document.IndexField;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The index fields of the element itself: id, name, state, kind, imaginary flag and its
 * breadcrumb (top level, aspect and parent nodes, with their type names).
 */
public class ElementAnalyzer {

	private final RenrotixNode node;

	public ElementAnalyzer(RenrotixNode node) {
		this.node = node;
	}

	/**
	 * The elements from the top level down to the parent of the node.
	 */
	private List<RenrotixElement> getBreadcrumb() {
		// Walking up the parents and inserting each one at the front leaves the nearest parent
		// last. The aspect is then put before the parents, and the top level before the aspect.
		// For example, a node with parent P2, grandparent P1, aspect A and top level T gives [T,
		// A, P1, P2]. The node itself is never part of the list.
		LinkedList<RenrotixElement> breadcrumb = new LinkedList<>();
		for (RenrotixNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
			breadcrumb.addFirst(parent);
		}
		if (node.getAspect() != null) {
			breadcrumb.addFirst(node.getAspect());
		}
		if (node.getTopLevel() != null) {
			breadcrumb.addFirst(node.getTopLevel());
		}
		return breadcrumb;
	}

	public String getName() {
		return node.getName() != null ? node.getName() : "";
	}

	/**
	 * The element name followed by the breadcrumb names.
	 */
	public String toText() {
		// With the example above and a node named N, this gives "N T A P1 P2".
		StringBuilder text = new StringBuilder(getName());
		for (RenrotixElement element : getBreadcrumb()) {
			text.append(' ').append(element.getName());
		}
		return text.toString();
	}

	public List<IndexField> getFields() {
		List<IndexField> fields = new ArrayList<>();
		fields.add(new IndexField("element.id", String.valueOf(node.getId()), false));
		fields.add(new IndexField("element.name", getName(), true));
		// A null state is indexed as "" instead of failing on name().
		fields.add(new IndexField("element.state", node.getState() != null ? node.getState().name() : "", true));
		fields.add(new IndexField("element.type", "node", false));
		// Boolean.TRUE.equals maps both null and false to "no".
		fields.add(new IndexField("element.imaginary", Boolean.TRUE.equals(node.getIsImaginary()) ? "yes" : "no", false));

		List<RenrotixElement> breadcrumb = getBreadcrumb();
		List<String> names = new ArrayList<>();
		List<String> typeNames = new ArrayList<>();
		// Names are added for every breadcrumb element, but type names only for elements that have
		// a type. The node's own type name is added last, while its name is not. The two lists can
		// therefore differ in length, for example four names against five type names.
		for (RenrotixElement element : breadcrumb) {
			names.add(element.getName());
			if (element.getRenrotixType() != null) {
				typeNames.add(element.getRenrotixType().getName());
			}
		}
		if (node.getRenrotixType() != null) {
			typeNames.add(node.getRenrotixType().getName());
		}
		// This counts the ancestors only; the example above gives 4.
		fields.add(new IndexField("breadcrumb.size", String.valueOf(breadcrumb.size()), false));
		fields.add(new IndexField("breadcrumb.names", String.join(" ", names), true));
		fields.add(new IndexField("breadcrumb.renrotixType.names", String.join(" ", typeNames), true));
		return fields;
	}
}
