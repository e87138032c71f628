/*
 * Lists the three authentication types: BASIC, LDAP and SAML.
 */
package com.renrotix.model;

public enum EAuthenticationType {
    BASIC,
    LDAP,
    SAML
}
