package com.renrotix.system;

import com.renrotix.model.IScopeEntity;

import java.util.Objects;

/**
 * A role a {@link SystemUser} can hold. Roles are equal when their database ids are.
 */
public class SystemRole implements IScopeEntity {

    private Long id;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SystemRole)) {
            return false;
        }
        // Unsaved roles (null id) are equal only to themselves.
        return id != null && id.equals(((SystemRole) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
