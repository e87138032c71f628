package com.renrotix.model.authorization.api;

import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;

import java.util.List;

/**
 * This api contains functionalities to analyse which {@link SystemUser}s are allowed to access a certain
 * {@link RenrotixElement}.
 *
 */
public interface IElementVisibility {

  public List<SystemUser> getVisibleUsersByElement(RenrotixElement element);

  public List<SystemUser> getAdmins();

  public void giveHint(List<RenrotixElement> parentNodes);

}
