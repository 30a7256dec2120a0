/*
 * Turns one action row into an ActionEntity by reading each column by name and passing it
 * positionally to the entity constructor, so the query must select every named column.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class ActionRowMapper implements RowMapper<ActionEntity> {
    @Override
    public ActionEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        // Argument order must match the ActionEntity constructor. UUID and time columns use
        // getObject, so SQL NULL stays null, while level and cluster_id use getInt and turn NULL
        // into 0. The name column must match an ActionType constant exactly or valueOf throws. The
        // last argument is always null, so that field is never filled from the row.
        return new ActionEntity(
                rs.getObject("id", UUID.class),
                rs.getObject("parent_id", UUID.class),
                rs.getObject("route_id", UUID.class),
                rs.getInt("level"),
                ActionType.valueOf(rs.getString("name")),
                ActionStatus.fromValue(rs.getString("status")),
                rs.getObject("start_time", LocalDateTime.class),
                rs.getObject("update_time", LocalDateTime.class),
                rs.getString("username"),
                rs.getInt("cluster_id"),
                rs.getString("last_step"),
                rs.getString("start_options"),
                rs.getString("result"),
                rs.getString("host"),
                ActionOrigin.fromValue(rs.getString("origin")),
                rs.getBigDecimal("progress"),
                rs.getString("execution_tree"),
                null
        );
    }
}
