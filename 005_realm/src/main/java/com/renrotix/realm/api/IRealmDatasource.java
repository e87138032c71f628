package com.renrotix.realm.api;

/**
 * Datasources might not be easily usable from other shiro realms since they are in their very own kind of
 * plugin-folder. So we need to write a (sort of) interface to use the datassources from a realm.
 * This is that interface.
 *
 * @param <T> A credential type, i.e. Token.
 */
public interface IRealmDatasource<T> {
    /**
     * Checks if the given credential for the given userId is valid.
     *
     * @return true, if and only if the given credential is valid for the given userId. False in all other cases.
     */
    boolean isCredentialValid(final String userName, final T credential);

    /**
     * Checks if the given userId is present.
     *
     * @return true if and only if the userId is present, false in all other cases.
     */
    boolean userExists(final String userName);
}
