package com.renrotix.model.authorization.filter;

import com.renrotix.model.ERight;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.RenrotixDataTypeProxy;
import com.renrotix.model.proxy.RenrotixElementProxy;
import com.renrotix.model.type.RenrotixType;
import com.renrotix.system.SystemUser;

/**
 * Checks the rights of a system user on elements, element proxies and types.
 */
public interface IElementRightFilter {

    /**
     * Get the user used by the filter.
     *
     * @return the SystemUser used by the filter
     */
    SystemUser getUser();

    /**
     * @param element the element to retrieve the authorization from
     * @return the commonly allowed right, depending on the context of the element,
     * but may be constrained in a wider context
     */
    public ERight getRightFor(RenrotixElement element);

    /**
     * @param elementId the element's id to check
     * @return true if the user may read on at least one top level
     */
    public boolean isReadable(long elementId);

    /**
     * Knowing the top level, is the element readable in one of its aspects?
     *
     * @param elementId    the id of the element
     * @param tleId        the top level that the user wants to view/read on
     * @param isConnection true if the element is a connection
     * @return true if the user can read the element on the top level
     */
    public boolean isReadable(long elementId, long tleId, boolean isConnection);

    /**
     * Is this element readable in any context?
     *
     * @param element the element to check authorization for
     * @return true if the user can read the element on at least one top level
     */
    public boolean isReadable(RenrotixElement element);

    /**
     * Is this element readable in any context? Uses an elementProxy.
     *
     * @param elementProxy the element proxy to check authorization for
     * @return true if the user can read the element on at least one top level
     */
    public boolean isReadable(RenrotixElementProxy elementProxy);

    /**
     * Is the element writeable in any context?
     * <p>
     * Please note, that this doesn't say anything about creation, deletion or modification of the element.
     *
     * @param element the element to check authorization for
     * @return true if the user can write the element in at least one context
     */
    public boolean isWriteable(RenrotixElement element);

    /**
     * Is the element writeable in any context? Uses an elementProxy.
     * <p>
     * Please note, that this doesn't say anything about creation, deletion or modification of the element.
     *
     * @param elementProxy the element proxy to check authorization for
     * @return true if the user can write the element in at least one context
     */
    public boolean isWriteable(RenrotixElementProxy elementProxy);

    /**
     * Is the System user an admin for the element?
     *
     * @param element the element to check authorization for
     * @return true if the user can admin the element
     */
    public boolean isAdmin(RenrotixElement element);

    /**
     * Is the System user an admin for the element? Uses an elementProxy.
     *
     * @param elementProxy the element proxy to check authorization for
     * @return true if the user can admin the element
     */
    public boolean isAdmin(RenrotixElementProxy elementProxy);

    /**
     * Is the System user an administrator for the type?
     *
     * @param type the type to check
     * @return true if the user has admin rights
     */
    public boolean isAdmin(RenrotixType type);

    /**
     * Is the System user an administrator for the type? Uses an dataTypeProxy.
     *
     * @param typeProxy the type proxy for the check
     * @return true if the user has admin rights
     */
    public boolean isAdmin(RenrotixDataTypeProxy typeProxy);
}
