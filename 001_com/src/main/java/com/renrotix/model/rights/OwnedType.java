/*
 * A mutable pair of a type and its author, filled through setters; both stay null until set.
 */
package com.renrotix.model.rights;

import com.renrotix.model.type.RenrotixType;
import com.renrotix.system.SystemUser;

/**
 * A type and the user who authored it.
 */
public class OwnedType {

    private RenrotixType type;
    private SystemUser author;

    public RenrotixType getType() {
        return type;
    }

    public void setType(RenrotixType type) {
        this.type = type;
    }

    public SystemUser getAuthor() {
        return author;
    }

    public void setAuthor(SystemUser author) {
        this.author = author;
    }
}
