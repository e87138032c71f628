/*
 * Records one change to a model element or element type as a small value: its id, a kind from
 * EType, an element's type id, its validUntil date and a creation timestamp. The constructors
 * classify the source object, or build a generic change with no source, and isElementChange and
 * isTypeChange group the kinds through two fixed sets. Equality and hashing use only id and kind,
 * so such records collapse in hash-based collections even when their dates differ.
 */
package com.renrotix.model.authorization;

import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixType;
import com.renrotix.util.Clock;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

public class RenrotixElementChange {

    public enum EType {
        TOPLEVEL, OBJECT, PROCESS, ASPECT, NODE, CONNECTION,
        OBJECT_TYPE, PROCESS_TYPE, ASPECT_TYPE, NODE_TYPE, CONNECTION_TYPE,
        GENERIC_CHANGE;

        /**
         * GENERIC_CHANGE and TOPLEVEL are in neither set, so both checks return false for them.
         */
        public static final Set<EType> IS_ELEMENT = EnumSet.of(OBJECT, PROCESS, ASPECT, NODE, CONNECTION);
        public static final Set<EType> IS_TYPE = EnumSet.of(OBJECT_TYPE, PROCESS_TYPE, ASPECT_TYPE, NODE_TYPE, CONNECTION_TYPE);
    }

    /**
     * Stamped at construction from Clock.getNOW(); setDate can replace it.
     */
    private Date date = Clock.getNOW();
    private long id;
    private EType type;
    private long elementTypeId;
    private Date validUntil;

    public RenrotixElementChange(RenrotixElement element) {
        this.id = element.getId();
        this.elementTypeId = element.getTypeId();
        this.validUntil = element.getValidUntil();

        // Checks run in this order and the first true flag wins, so an element reporting several
        // kinds is recorded as the earliest one.
        if (element.getIsObject()) {
            type = EType.OBJECT;
        } else if (element.getIsProcess()) {
            type = EType.PROCESS;
        } else if (element.getIsAspect()) {
            type = EType.ASPECT;
        } else if (element.getIsNode()) {
            type = EType.NODE;
        } else if (element.getIsConnection()) {
            type = EType.CONNECTION;
        } else {
            throw new IllegalArgumentException("Unknown element " + element);
        }
    }

    /**
     * elementTypeId is left at 0 for type changes.
     */
    public RenrotixElementChange(RenrotixType renrotixType) {
        this.id = renrotixType.getId();
        this.validUntil = renrotixType.getValidUntil();

        if (renrotixType.isObjectType()) {
            type = EType.OBJECT_TYPE;
        } else if (renrotixType.isProcessType()) {
            type = EType.PROCESS_TYPE;
        } else if (renrotixType.isAspectType()) {
            type = EType.ASPECT_TYPE;
        } else if (renrotixType.isNodeType()) {
            type = EType.NODE_TYPE;
        } else if (renrotixType.isConnectionType()) {
            type = EType.CONNECTION_TYPE;
        } else {
            throw new IllegalArgumentException("Unknown element type " + renrotixType);
        }
    }

    /**
     * Id -1 marks a change with no source; validUntil stays null and elementTypeId 0.
     */
    public RenrotixElementChange() {
        this.id = -1;
        this.type = EType.GENERIC_CHANGE;
    }

    public boolean isElementChange() {
        return EType.IS_ELEMENT.contains(type);
    }

    public boolean isTypeChange() {
        return EType.IS_TYPE.contains(type);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public EType getType() {
        return type;
    }

    public long getElementTypeId() {
        return elementTypeId;
    }

    public void setType(EType type) {
        this.type = type;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public String toString() {
        // Prints kind and id, e.g. OBJECT:42.
        return type.toString() + ':' + id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RenrotixElementChange that = (RenrotixElementChange) o;

        // date, validUntil and elementTypeId are ignored, so two records of the same element taken
        // at different times are equal.
        if (id != that.id) {
            return false;
        }
        if (type != that.type) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int as Long.hashCode does; for id 5 this gives 5, then 31*5
        // plus the kind's hash.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + type.hashCode();
        return result;
    }
}
