/*
 * Builds the client-side authorization view from a server-side UserAuthorization through the
 * static factory.
 */
package com.renrotix.model.proxy;

import com.renrotix.model.authorization.UserAuthorization;

import java.util.List;

/**
 * Client-side view of one user's authorization: the user and the paths that grant access.
 */
public class UserAuthorizationProxy {

    private final Long userId;
    private final String userName;
    private final List<UserAuthorizationPathProxy> paths;

    private UserAuthorizationProxy(Long userId, String userName, List<UserAuthorizationPathProxy> paths) {
        this.userId = userId;
        this.userName = userName;
        this.paths = paths;
    }

    public static UserAuthorizationProxy create(UserAuthorization authorization) {
        // Reads the id and the real name from the authorization's user, so that user must not be
        // null; the path list is kept as returned.
        return new UserAuthorizationProxy(authorization.getUser().getId(), authorization.getUser().getRealName(),
                authorization.getPaths());
    }
}
