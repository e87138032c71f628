package com.renrotix.model.proxy;

import java.io.Serializable;

/**
 * Describes an element to the code that builds it (see ElementToBuild).
 */
public abstract class RenrotixElementDescription implements Serializable {

    private static final long serialVersionUID = 1L;

}
