/*
 * Collects the authorization paths through which one user reaches elements. addPath builds a path
 * proxy from a participant, filter and element chain; when a role name is given, a path with the
 * same hops, group membership and start-node author takes the role name instead of a duplicate
 * being stored. copy gives a new list over the same path objects, so a path changed through one
 * copy changes for all.
 */
package com.renrotix.model.authorization;

import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.ElementLinkProxy;
import com.renrotix.model.proxy.UserAuthorizationPathProxy;
import com.renrotix.system.SystemUser;

import java.util.ArrayList;
import java.util.List;

public class UserAuthorization {

    private final SystemUser user;
    private List<UserAuthorizationPathProxy> paths = new ArrayList<UserAuthorizationPathProxy>();

    public UserAuthorization(SystemUser user) {
        this.user = user;
    }

    public SystemUser getUser() {
        return user;
    }

    public List<UserAuthorizationPathProxy> getPaths() {
        return paths;
    }

    public void addPath(SystemUser participant, IAuthorizationFilter filter, List<RenrotixElement> elements) {
        // The empty role name means this path is never merged with an existing one.
        addPath(participant, filter, elements, "");
    }

    public UserAuthorizationPathProxy addPath(SystemUser participant, IAuthorizationFilter filter, List<RenrotixElement> elements,
                                              String roleName) {
        // An empty element chain creates nothing and returns null.
        if (elements.size() == 0) {
            return null;
        }
        UserAuthorizationPathProxy newPath = UserAuthorizationPathProxy.createPath(participant, filter, elements, roleName);
        // Existing path?
        if (roleName.length() > 0) {
            // The first matching path gets the role and is returned; newPath is then discarded.
            for (UserAuthorizationPathProxy path : paths) {
                if (samePathsDifferentRoles(path, newPath)) {
                    path.addRoleName(roleName);
                    return path;
                }
            }
        }
        addPath(newPath);
        return newPath;
    }

    private boolean samePathsDifferentRoles(UserAuthorizationPathProxy onePath, UserAuthorizationPathProxy anotherPath) {
        // 1. Same size
        // 2. Same hop ids
        // 3. Both paths have role names
        // 4. Identical group membership and author
        int numElements = onePath.getElements().size();
        // Paths of different lengths, or where either has no role names, never merge.
        if (numElements != anotherPath.getElements().size() || onePath.getRoleNames().isEmpty() || anotherPath.getRoleNames().isEmpty()) {
            return false;
        }

        if (onePath.isGroupMember() != anotherPath.isGroupMember() || onePath.getAuthorOfStartNode() != anotherPath.getAuthorOfStartNode()) {
            return false;
        }

        List<ElementLinkProxy> elementsA = onePath.getElements();
        List<ElementLinkProxy> elementsB = anotherPath.getElements();
        // Hop ids are compared position by position, so the same elements in another order count
        // as a different path.
        for (int i = 0; i < numElements; i++) {
            if (elementsA.get(i).getId() != elementsB.get(i).getId()) {
                return false;
            }
        }

        return true;
    }

    public void addPath(UserAuthorizationPathProxy path) {
        // Null paths are skipped.
        if (path != null) {
            paths.add(path);
        }
    }

    public UserAuthorization copy() {
        UserAuthorization auth = new UserAuthorization(user);
        auth.paths = new ArrayList<UserAuthorizationPathProxy>(paths);
        return auth;
    }

}
