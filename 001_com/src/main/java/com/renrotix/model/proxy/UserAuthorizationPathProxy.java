package com.renrotix.model.proxy;

import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;

import java.util.ArrayList;
import java.util.List;

/**
 * One path of elements through which a participant is granted access, with the roles it grants,
 * whether the participant is a group member, whether the participant administers the start of the
 * path, and the group it came from.
 */
public class UserAuthorizationPathProxy {

    private final List<ElementLinkProxy> elements;
    private final List<String> roleNames = new ArrayList<>();
    private final boolean groupMember;
    private final boolean authorOfStartNode;
    private String groupName;

    private UserAuthorizationPathProxy(List<ElementLinkProxy> elements, boolean groupMember, boolean authorOfStartNode) {
        this.elements = elements;
        this.groupMember = groupMember;
        this.authorOfStartNode = authorOfStartNode;
    }

    /**
     * The elements become links in path order, the first one is the start node. An empty role name
     * adds no role.
     */
    public static UserAuthorizationPathProxy createPath(SystemUser participant, IAuthorizationFilter filter,
            List<RenrotixElement> elements, String roleName) {
        UserAuthorizationPathProxy path = new UserAuthorizationPathProxy(ElementLinkProxy.create(elements),
                participant.getIsGroupMember(), filter.isAdmin(elements.get(0)));
        if (roleName != null && roleName.length() > 0) {
            path.addRoleName(roleName);
        }
        return path;
    }

    public List<ElementLinkProxy> getElements() {
        return elements;
    }

    public List<String> getRoleNames() {
        return roleNames;
    }

    public void addRoleName(String roleName) {
        roleNames.add(roleName);
    }

    public boolean isGroupMember() {
        return groupMember;
    }

    public boolean getAuthorOfStartNode() {
        return authorOfStartNode;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
