package com.renrotix.dao.cache;

import com.renrotix.dao.impl.datasheet.Dependency2DAO;
import com.renrotix.datasheet.dependency.ActionDetail;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the absolute dependencies anchored at the given elements once, up front, and answers the
 * lookups by action, detail and anchor of these elements from them; every other lookup goes to the
 * decorated DAO. Serves the notification graph of a massive datasheet change, which asks the same
 * anchors again and again. Only the lookups that graph makes are decorated.
 */
public class Dependency2DAOPreloadDecorator extends Dependency2DAO {

	private static final Logger logger = LoggerFactory.getLogger(Dependency2DAOPreloadDecorator.class);

	private final Dependency2DAO dao;

	private final Map<Long, List<Dependency2>> absoluteByAnchorId = new HashMap<>();

	private int hits;
	private int misses;

	public Dependency2DAOPreloadDecorator(Dependency2DAO dao, List<RenrotixElement> elements) {
		super(null, null, null, null);
		this.dao = dao;
		for (RenrotixElement element : elements) {
			List<Dependency2> absolute = new ArrayList<>();
			for (Dependency2 dependency : dao.findAllByElement(element)) {
				if (dependency.isAbsoluteReference() && element.getId().equals(dependency.getAnchorId())) {
					absolute.add(dependency);
				}
			}
			absoluteByAnchorId.put(element.getId(), absolute);
		}
	}

	/**
	 * Served from the preload if the element was preloaded and the action is one whose anchor
	 * is the element (those are the ones preloaded).
	 */
	@Override
	public List<Dependency2> findAllAbsoluteByActionAndDetailAndAnchor(ChangeAction action, ActionDetail actionDetail,
			RenrotixElement element, DatasheetEntry entry) {
		List<Dependency2> preloaded = element == null ? null : absoluteByAnchorId.get(element.getId());
		if (preloaded == null || !ChangeAction.ACTIONS_WITH_ANCHOR_ELEMENT.contains(action)) {
			misses++;
			return dao.findAllAbsoluteByActionAndDetailAndAnchor(action, actionDetail, element, entry);
		}
		hits++;
		Long entryId = entry == null ? null : entry.getId();
		List<Dependency2> result = new ArrayList<>();
		for (Dependency2 dependency : preloaded) {
			if (dependency.getAction() == action && dependency.getActionDetail() == actionDetail
					&& Objects.equals(entryId, dependency.getAnchorEntryId())) {
				result.add(dependency);
			}
		}
		return result;
	}

	@Override
	public List<Dependency2> findAllClockChangeAndDependentByActionDetail(ActionDetail actionDetail) {
		return dao.findAllClockChangeAndDependentByActionDetail(actionDetail);
	}

	public void logCacheStatistics() {
		logger.debug("Dependency preload of {} elements: {} lookups served, {} passed on", absoluteByAnchorId.size(), hits,
				misses);
	}
}
