package com.renrotix.util;

/**
 * The container size of a page, following the Bootstrap grid device classes.
 */
public enum BootstrapDeviceClass
{
    /**
     * Declared from smallest to largest, so the ordinal order follows the container size.
     */
    XS, SM, MD, LG, XL, XXL
}
