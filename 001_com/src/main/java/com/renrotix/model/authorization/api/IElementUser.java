package com.renrotix.model.authorization.api;

import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.EState;
import com.renrotix.model.authorization.UserAccess;
import com.renrotix.model.authorization.UserAuthorizationStore;
import com.renrotix.model.authorization.filter.FilterManager;
import com.renrotix.model.datasheet.DatasheetRole;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.proxy.ModelProxyFactory;
import com.renrotix.model.type.RenrotixType;
import com.renrotix.system.SystemUser;

import java.util.Collection;
import java.util.List;

/**
 * This API searches and handles all entities related to the visibility of {@link RenrotixElement}s ({@link RenrotixTopLevelElement}s
 * like {@link RenrotixObject}s and {@link RenrotixProcess}s and nodes like {@link RenrotixAspect}s and {@link RenrotixNode}s) for the
 * users.
 * 
 *
 */
public interface IElementUser extends IElementVisibility {

  public List<SystemUser> getAuthorsByType(RenrotixType importedType);

  public List<RenrotixType> getTypesByAuthor(SystemUser user);

  public List<Long> getTypeIdsByAuthor(SystemUser author);

  public void addAuthorshipForUser(SystemUser user, RenrotixType importedType);

  public void removeAuthorshipForUser(SystemUser user, RenrotixType importedType);

  public void removeAuthorshipsForUser(SystemUser user);

  /**
   * searches all {@link DatasheetRole}s related to a {@link RenrotixUser} and the actual {@link RenrotixElement}.
   * 
   * @param element
   * @return acp's of roles of user for the element
   */
  public List<UserAccess> getUserAccessRights(RenrotixElement element, List<DatasheetRole> roles,
      FilterManager filterManager);

  public UserAuthorizationStore getShortestAccessRightPaths(FilterManager filterManager, RenrotixNode node,
      IAuthorizationFilter authFilter, ModelProxyFactory proxyFactors);

  /**
   * Same as the overload above, with an extra remoteIdMapping argument.
   */
  public UserAuthorizationStore getShortestAccessRightPaths(FilterManager filterManager, RenrotixNode node,
      IAuthorizationFilter authFilter, ModelProxyFactory proxyFactors, Long remoteIdMapping);

  public List<Long> findAllGrantedNodeIdsByUserIdAndTypeIdAndStates(SystemUser user, Long probeTypeId,
      List<EState> grantedStates);

  /**
   * Same as the overload above, with an extra nodeIds collection.
   */
  public List<Long> findAllGrantedNodeIdsByUserIdAndTypeIdAndStates(SystemUser user, Long probeTypeId,
      List<EState> grantedStates, Collection<Long> nodeIds);

  /**
   * The return type is a raw List, so the element type is not declared and callers must cast.
   */
  public List validateCurrentElementsFor(List<SystemUser> newUsers);

  public TypeDAOHolder getTypeDAOs();

}
