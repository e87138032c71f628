package com.renrotix.util;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;

import grails.util.Holders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RenrotixElementUtils {

	/**
	 * Groups the elements by the id of their type, keeping their order within each group.
	 */
	public static <T extends RenrotixElement> Map<Long, List<T>> groupByTypeId(Collection<T> elements) {
		Map<Long, List<T>> elementsByTypeId = new LinkedHashMap<>();
		for (T element : elements) {
			elementsByTypeId.computeIfAbsent(element.getTypeId(), k -> new ArrayList<>()).add(element);
		}
		return elementsByTypeId;
	}

	/**
	 * An aspect is replaced by its current root node, whose datasheet holds the aspect's values;
	 * any other element, and an aspect without a root node, is returned as it is. The element DAOs
	 * come from the Spring bean named elementDAOs in the Grails main context.
	 */
	public static RenrotixElement replacePotentialAspectByRoot(RenrotixElement element) {
		if (!element.getIsAspect()) {
			return element;
		}
		ElementDAOHolder elementDAOs = (ElementDAOHolder) Holders.getGrailsApplication().getMainContext().getBean("elementDAOs");
		RenrotixAspect aspect = (RenrotixAspect) element;
		for (RenrotixNode rootNode : elementDAOs.getNodeDAO().findAllCurrentRootNodesByTleId(aspect.getTopLevel().getId())) {
			if (rootNode.getAspect().hasSameDatabaseId(aspect)) {
				return rootNode;
			}
		}
		return element;
	}
}
