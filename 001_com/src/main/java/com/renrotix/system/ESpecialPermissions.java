package com.renrotix.system;

/**
 * Special Permissions System wide.
 * Should not be confused with the ERole Permissions
 *
 */
public enum ESpecialPermissions {
    
    /** Permission to trigger an ETL ( full load  or incremental load depening on the repository setting )
     * on a certain file resource. */
    ETL_WITH_FILE,
    
    /**
     * Permission to import excel files ( e.g. migrations or fixtures ).
     */
    IMPORT_EXCEL,
    
    /**
     * Permission to edit the landing page help text.
     */
    EDIT_HELP,
    
    /**
     * Permission to edit the landing page disclaimer text.
     */
    EDIT_DISCLAIMER,

    /**
     * Permission to manage user accounts.
     */
    ACCOUNT_MANAGEMENT ;
}
