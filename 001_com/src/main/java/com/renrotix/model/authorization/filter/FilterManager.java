package com.renrotix.model.authorization.filter;

import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.authorization.api.IFilterManager;
import com.renrotix.system.SystemUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one authorization filter per user: getFilter creates it on first use through
 * createUncachedFilter and hands out the same filter from then on. Building the filters is left to
 * the subclass.
 */
public abstract class FilterManager implements IFilterManager {

	private final Map<Long, IAuthorizationFilter> filters = new ConcurrentHashMap<>();

	@Override
	public IAuthorizationFilter getFilter(SystemUser user) {
		return filters.computeIfAbsent(user.getId(), id -> createUncachedFilter(user));
	}
}
