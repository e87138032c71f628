/*
 * Merges the rights of one user filter and a list of group filters into a single right check, so
 * the user gets whatever any of its groups grants. Each boolean check asks the user filter first,
 * then the group filters in list order, and returns true at the first one that grants; only when
 * none grants is the answer false. The right level is folded with ERight.max over all filters,
 * while the user always comes from the user filter alone. Both filters are fixed at construction.
 */
package com.renrotix.model.authorization.filter;

import com.renrotix.model.ERight;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.RenrotixDataTypeProxy;
import com.renrotix.model.proxy.RenrotixElementProxy;
import com.renrotix.model.type.RenrotixType;
import com.renrotix.system.SystemUser;

import java.util.List;

public class ElementRightGroupFilter implements IElementRightFilter {

    /**
     * Asked first by every check; its answer alone decides getUser.
     */
    private final IElementRightFilter userFilter;
    /**
     * Stored by reference, so later changes to the passed list change the results; an empty list
     * makes every answer equal the user filter's.
     */
    private final List<? extends IElementRightFilter> groupFilters;

    public ElementRightGroupFilter(IElementRightFilter userFilter, List<? extends IElementRightFilter> groupFilters){

        this.userFilter = userFilter;
        this.groupFilters = groupFilters;
    }

    @Override
    public SystemUser getUser(){

        return userFilter.getUser();
    }

    @Override
    public ERight getRightFor(RenrotixElement element){

        // Starts from the user's right; with no groups this right is returned unchanged.
        ERight right = userFilter.getRightFor(element);
        for (IElementRightFilter filter : groupFilters) {

            // Every group filter is asked, with no early exit, since any later group may change
            // the maximum.
            right = (ERight.max(right, filter.getRightFor(element)));
        }
        return right;
    }

    @Override
    public boolean isReadable(long elementId){

        // A grant from the user filter ends the check before any group filter is asked.
        if(userFilter.isReadable(elementId)){

            return true;
        }
        for (IElementRightFilter filter : groupFilters) {

            if(filter.isReadable(elementId)){

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isReadable(long elementId, long tleId, boolean isConnection){

        // The same element id, top level id and connection flag go unchanged to every filter, so
        // one group's grant on that top level is enough.
        if(userFilter.isReadable(elementId, tleId, isConnection)){

            return true;
        }
        for (IElementRightFilter filter : groupFilters) {

            if(filter.isReadable(elementId, tleId, isConnection)){

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isReadable(RenrotixElement element){

        if(userFilter.isReadable(element)){

            return true;
        }
        for (IElementRightFilter filter : groupFilters) {

            if(filter.isReadable(element)){

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isReadable(RenrotixElementProxy elementProxy){

        if(userFilter.isReadable(elementProxy)){

            return true;
        }
        for (IElementRightFilter filter : groupFilters) {

            if(filter.isReadable(elementProxy)){

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isWriteable(RenrotixElement element){

        // The write and admin checks below keep the same first-grant-wins order as the read
        // checks.
        if(userFilter.isWriteable(element)){

            return true;
        }
        for (IElementRightFilter filter : groupFilters) {

            if(filter.isWriteable(element)){

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isWriteable(RenrotixElementProxy elementProxy){

        if(userFilter.isWriteable(elementProxy)){

            return true;
        }
        for (IElementRightFilter filter : groupFilters) {

            if(filter.isWriteable(elementProxy)){

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAdmin(RenrotixElement element){

        if(userFilter.isAdmin(element)){

            return true;
        }
        for (IElementRightFilter filter : groupFilters) {

            if(filter.isAdmin(element)){

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAdmin(RenrotixElementProxy elementProxy){

        if(userFilter.isAdmin(elementProxy)){

            return true;
        }
        for (IElementRightFilter filter : groupFilters) {

            if(filter.isAdmin(elementProxy)){

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAdmin(RenrotixType type){

        if(userFilter.isAdmin(type)){

            return true;
        }
        for (IElementRightFilter filter : groupFilters) {

            if(filter.isAdmin(type)){

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAdmin(RenrotixDataTypeProxy typeProxy){

        if(userFilter.isAdmin(typeProxy)){

            return true;
        }
        for (IElementRightFilter filter : groupFilters) {

            if(filter.isAdmin(typeProxy)){

                return true;
            }
        }
        return false;
    }
}
