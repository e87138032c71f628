/*
 * Gathers UserAuthorization objects per user id, expanding group authorizations to the group's
 * members and merging the paths of repeated additions for the same user. Callers add
 * authorizations, then read them back as proxies, as the users involved, or per user.
 */
package com.renrotix.model.authorization;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.model.proxy.UserAuthorizationPathProxy;
import com.renrotix.model.proxy.UserAuthorizationProxy;
import com.renrotix.system.SystemUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAuthorizationStore {

    private final Map<Long, UserAuthorization> userAuthorizationMap = new HashMap<>();
    private final SystemDAOHolder systemDAOHolder;

    public UserAuthorizationStore(SystemDAOHolder systemDAOHolder) {
        this.systemDAOHolder = systemDAOHolder;
    }

    public void add(UserAuthorization auth) {
        SystemUser user = auth.getUser();
        Long userId = user.getId();
        if (user.isGroup()) {
            // When authorizing a group, all participants of that group are also authorized
            for (UserAuthorizationPathProxy path : auth.getPaths()) {
                // Paths are tagged with the group's name before copying; the copies share these
                // path objects.
                path.setGroupName(user.getRealName());
            }

            // This branch stores nothing under the group's id; each member gets its own copy, so
            // later merges into one member's authorization do not add to another's list.
            for (Long memberId : systemDAOHolder.getUserGroupMember().findAllUserIdsByGroupId(userId)) {
                addToStore(memberId, auth.copy());
            }
        } else {
            addToStore(userId, auth);
        }
    }

    public List<UserAuthorizationProxy> getProxyList() {
        List<UserAuthorizationProxy> proxies = new ArrayList<>();
        for (UserAuthorization auth : userAuthorizationMap.values()) {
            proxies.add(UserAuthorizationProxy.create(auth));
        }
        return proxies;
    }

    public List<SystemUser> getUsers() {
        return systemDAOHolder.getUser().getAll(userAuthorizationMap.keySet());
    }


    public UserAuthorization getAuthByUser(SystemUser user) {
        return userAuthorizationMap.get(user.getId());
    }

    private void addToStore(Long userId, UserAuthorization auth) {
        // A second authorization for the same user adds its paths to the stored one; the new
        // object itself is not kept.
        UserAuthorization oldAuth = userAuthorizationMap.get(userId);
        if (oldAuth != null) {
            for (UserAuthorizationPathProxy path : auth.getPaths()) {
                oldAuth.addPath(path);
            }
        } else {
            userAuthorizationMap.put(userId, auth);
        }
    }
}
