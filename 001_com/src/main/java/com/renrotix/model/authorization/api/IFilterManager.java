package com.renrotix.model.authorization.api;

import com.renrotix.model.authorization.filter.IElementRightFilter;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.system.SystemUser;

import java.util.List;

/**
 * Manages {@link IAuthorizationFilter}s and {@link IElementRightFilter}s.
 *
 */
public interface IFilterManager {

  /**
   * Returns the filter assigned to the specified user.
   * 
   * @param user
   *          the user for whom the filter should be fetched
   * @return a cached filter held by this manager
   */
  public IAuthorizationFilter getFilter(SystemUser user);

  /**
   * Unlike getFilter, whose result is cached by this manager, the result here is marked uncached
   * by its name.
   */
  public IAuthorizationFilter createUncachedFilter(SystemUser user);

  /**
   * Overload with an additional newAuthorization flag.
   */
  public IAuthorizationFilter createUncachedFilter(SystemUser user, boolean newAuthorization);

  public IElementRightFilter getUserFilter(SystemUser user);

  public IAuthorizationFilter getLoginFilter(SystemUser user);

  public IAuthorizationFilter createLoadAspectFilter(SystemUser user, List<RenrotixAspect> aspects);

  public IElementRightFilter getSingleElementRightFilter(SystemUser user);

}
