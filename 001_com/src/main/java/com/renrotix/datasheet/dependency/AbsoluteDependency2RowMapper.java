/*
 * Builds LazyDependency2 objects for dependency rows whose triggering side is fixed by the caller:
 * every row gets the same change action, anchor element and anchor entry. Connection and aspect
 * types come from the inherited Dependency2RowMapper helpers, while the update target and the
 * produced action and its detail come from the row. Each built dependency runs validate before it
 * is returned, so its checks apply to every mapped row.
 */
package com.renrotix.datasheet.dependency;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps a dependency relation row to an absolute relation by adding anchors.
 */
public class AbsoluteDependency2RowMapper extends Dependency2RowMapper {

    /**
     * Supplied by the caller rather than read from the row, and shared by every dependency this
     * mapper builds.
     */
    private final ChangeAction action;
    private final Long anchorId;
    private final Long anchorEntryId;

    public AbsoluteDependency2RowMapper(
            ElementDAOHolder elementDAOHolder,
            TypeDAOHolder typeDAOs,
            DatasheetDAOHolder datasheetDAOHolder,
            ChangeAction action,
            Long anchorId,
            Long anchorEntryId) {
        super(elementDAOHolder, typeDAOs, datasheetDAOHolder);
        this.action = action;
        this.anchorId = anchorId;
        this.anchorEntryId = anchorEntryId;
    }

    @Override
    public Dependency2 mapRow(ResultSet resultSet, int rowNum) throws SQLException {
        // A null action_detail or produced_action_detail maps to a null ActionDetail, whereas a
        // null or unknown produced_action makes ChangeAction.createFrom throw
        // IllegalArgumentException.
        Dependency2 dependency = new LazyDependency2(
                resultSet.getLong("id"),
                action,
                ActionDetail.createFrom(resultSet.getString("action_detail")),
                0, 0, /* Relative positions are set to 0; the anchors are given absolutely. */
                anchorId,
                anchorEntryId,
                getConnectionType(resultSet),
                getAspectType(resultSet),
                resultSet.getLong("update_element_id"),
                resultSet.getLong("update_entry_id"),
                ChangeAction.createFrom(resultSet.getString("produced_action")),
                ActionDetail.createFrom(resultSet.getString("produced_action_detail")),
                elementDAOHolder, datasheetDAOHolder
        );

        // Runs before the object leaves the mapper, so callers only receive dependencies that went
        // through validate.
        dependency.validate();
        return dependency;
    }
}
