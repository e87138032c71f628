package com.renrotix.realm.api;

import org.apache.shiro.authc.Account;
import org.apache.shiro.authc.AuthenticationToken;

/**
 * This interface mimics a normal shiro realm since we are working with child classloaders for our realms.
 * In case there is a way to achieve a realm style interface in a realm, there is no code to support this as of now.
 * This is the concrete interface a realm has to honor in order to work with our plugin architecture.
 *
 * @param <T> The type this shiro realm uses to authenticate.
 */
public interface IScopeShiroRealm<T extends AuthenticationToken> {

    /**
     * This method is similar to {@link Realm#getAuthenticationInfo(AuthenticationToken)} but there are two main differences:
     * <ol>
     *     <li>We might want to even allow principals or authorization data to be fetched synchronously here.
     *     So for simplicity's sake, we return an {@link Account} instead of an {@link AuthenticationInfo}</li>
     *     <li>Also resource sharing and caching for data is a bit more complicated, so we pass a specialized interface instead.</li>
     * </ol>
     *
     * @param authenticationToken What the realm should use to authenticate the user. The exact type is specified by {@link #getAuthTokenClass()}.
     * @return either an account or, if the user could not be authenticated, null.
     */
    Account authenticate(final T authenticationToken);

    /**
     * The class this realm uses to authenticate.
     *
     * @see #authenticate(AuthenticationToken)
     */
    Class<T> getAuthTokenClass();
}
