/*
 * Carries one connection change: a target id and a create flag, readable through getCreate and
 * isCreate, which return the same value.
 */
package com.renrotix.mobile.connections;

public class ConnectionChange {

    private Long targetId;
    private boolean create;

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public boolean getCreate() {
        return create;
    }

    public boolean isCreate() {
        return create;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }
}
