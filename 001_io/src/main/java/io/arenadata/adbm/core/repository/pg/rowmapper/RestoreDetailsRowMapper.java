/*
 * Maps a restore row, joined with its backup, backup configuration and action, into a
 * RestoreDetailsEntity through one positional constructor call. Two helpers build the pieces that
 * are not plain columns: one turns SQL text arrays into lists, with NULL giving an empty list, and
 * the other builds the restore target from target_type and target. Nullable integer columns are
 * read with getObject, so NULL stays null. Those read with getInt become 0.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTarget;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class RestoreDetailsRowMapper implements RowMapper<RestoreDetailsEntity> {

    @Override
    public RestoreDetailsEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        String targetType = rs.getString("target_type");
        // Arguments are positional and must follow the RestoreDetailsEntity constructor order
        // exactly. Timestamps are passed as java.sql.Timestamp without conversion.
        return new RestoreDetailsEntity(
                rs.getInt("id"),
                rs.getString("name"),
                rs.getInt("cluster_id"),
                RestoreStatus.fromValue(rs.getString("status")),
                rs.getTimestamp("start_time"),
                rs.getTimestamp("update_time"),
                rs.getObject("backup_config_id", Integer.class),
                rs.getString("repository_path"),
                rs.getString("repository_hash"),
                getStringList(rs.getArray("databases")),
                getStringList(rs.getArray("tables")),

                rs.getBoolean("is_force_restore"),

                rs.getString("backup_name"),
                rs.getString("backup_type"),
                rs.getInt("backup_cluster_id"),
                rs.getTimestamp("backup_update_time"),
                rs.getString("backup_id"),

                rs.getBoolean("is_delta"),
                rs.getBoolean("is_force"),
                rs.getInt("process_max"),
                getRestoreTarget(rs),

                rs.getObject("version", Integer.class),
                rs.getObject("backup_config_cluster_id", Integer.class),

                rs.getObject("action_id", UUID.class),
                rs.getString("action_name"),
                rs.getString("type"),
                MirrorRestoreMode.fromValue(rs.getString("mirror_restore_mode")),
                rs.getBoolean("is_run_verify"),
                rs.getString("target_database"),
                rs.getString("table_suffix"),
                rs.getObject("table_processes", Integer.class),
                rs.getString("progress")
        );
    }

    /**
     * A NULL target_type gives a target with a null type rather than calling lookupLiteral. The
     * target column is passed through as read.
     */
    private RestoreTarget getRestoreTarget(ResultSet rs) throws SQLException {
        String targetType = rs.getString("target_type");
        return new RestoreTarget(targetType != null ? RestoreTargetType.lookupLiteral(targetType) : null,
                rs.getString("target"));
    }

    /**
     * A NULL SQL array becomes an empty list, so databases and tables are never null. Otherwise
     * the driver's array is cast to String[], which requires a text-typed array column, and
     * wrapped by List.of into an unmodifiable list.
     */
    private List<String> getStringList(java.sql.Array array) throws SQLException {
        if (array == null) {
            return Collections.emptyList();
        }
        String[] databases = (String[]) array.getArray();
        return List.of(databases);
    }
}
