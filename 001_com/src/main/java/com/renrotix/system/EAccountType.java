package com.renrotix.system;

/**
 * Kind of a {@link SystemUser} account. ADMIN, POWER, STANDARD, CONCURRENT and ETL are the kinds
 * licensed by the config keys account.license.*; SYSTEM is the internal account and GROUP an
 * account group.
 */
public enum EAccountType {

    ADMIN,
    POWER,
    STANDARD,
    CONCURRENT,
    ETL,
    SYSTEM,
    GROUP;

}
