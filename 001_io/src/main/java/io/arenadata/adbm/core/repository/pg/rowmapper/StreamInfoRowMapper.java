/*
 * Builds a StreamInfoEntity for a stream between a source and a target cluster from one joined
 * row, using the entity builder. The flag given at construction decides whether the replication
 * lag is computed, in seconds since recovery_finish, or left null. When the query also selects
 * action columns, a cropped ActionEntity holding only id, type, status, progress and route id is
 * attached; otherwise action is null.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingErrorHandlingMode;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import lombok.RequiredArgsConstructor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

@RequiredArgsConstructor
public class StreamInfoRowMapper implements RowMapper<StreamInfoEntity> {
    /**
     * Divisor that turns the millisecond difference in getReplicationLag into whole seconds.
     */
    public static final long MILLIS_IN_SECOND = 1000L;
    /**
     * Set through the Lombok-generated constructor; false skips reading recovery_finish entirely.
     */
    private final boolean withReplicationLag;

    @Override
    public StreamInfoEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        // restore_id uses getObject, so a missing restore stays null, while restore_point_id and
        // process_max use getInt and give 0 for NULL.
        return StreamInfoEntity.builder()
                .id(rs.getInt("id"))
                .sourceClusterId(rs.getInt("source_cluster_id"))
                .sourceClusterGuid(rs.getString("source_cluster_guid"))
                .sourceClusterName(rs.getString("source_cluster_name"))
                .targetClusterId(rs.getInt("target_cluster_id"))
                .targetClusterGuid(rs.getString("target_cluster_guid"))
                .targetClusterName(rs.getString("target_cluster_name"))
                .status(StreamStatus.fromValue(rs.getString("stream_status")))
                .startTime(rs.getTimestamp("start_time"))
                .restorePointId(rs.getInt("restore_point_id"))
                .restoreId(rs.getObject("restore_id", Integer.class))
                .restoreType(RestoreType.fromValue(rs.getString("restore_type")))
                .databases(getDatabases(rs))
                .isDelta(rs.getBoolean("is_delta"))
                .isForce(rs.getBoolean("is_force"))
                .isForceRestore(rs.getBoolean("is_force_restore"))
                .processMax(rs.getInt("process_max"))
                .repositoryPath(rs.getString("repository_path"))
                .username(rs.getString("username"))
                .mirrorRestoreMode(MirrorRestoreMode.fromValue(rs.getString("mirror_restore_mode")))
                .errorHandlingMode(StreamingErrorHandlingMode.fromValue(rs.getString("rp_streaming_error_handling_mode")))
                .replicationLag(withReplicationLag ? getReplicationLag(rs) : null)
                .resumeHandler(StreamingResumeHandler.fromValue(rs.getString("resume_handler")))
                .isRunVerify(rs.getBoolean("is_run_verify"))
                .isGroupPromote(rs.getBoolean("is_group_promote"))
                .action(getCroppedActionEntity(rs))
                .build();
    }

    /**
     * Unlike the restore details mapper, this has no null check, so databases must be a non-null
     * text array in every row. Arrays.asList gives a fixed-size list backed by the driver's array.
     */
    private List<String> getDatabases(ResultSet rs) throws SQLException {
        String[] array = (String[]) rs.getArray("databases").getArray();
        return Arrays.asList(array);
    }

    /**
     * Returns whole seconds from recovery_finish to now, truncated by integer division, so a
     * recovery that finished 90,500 ms ago gives 90. The current time is converted to a Timestamp
     * through the default time zone before the epoch millis are compared. A NULL recovery_finish
     * gives null.
     */
    private Long getReplicationLag(ResultSet rs) throws SQLException {
        return Optional.ofNullable(rs.getTimestamp("recovery_finish"))
                .map(recoveryFinish -> (Timestamp.valueOf(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK)).getTime() - recoveryFinish.getTime()) / MILLIS_IN_SECOND)
                .orElse(null);
    }

    /**
     * Reading action_id throws SQLException when the query lacks that column, and this gives null,
     * as does a NULL action_id. Once an id is present, action_name must match an ActionType
     * constant and action_route_id must be non-null.
     */
    private ActionEntity getCroppedActionEntity(ResultSet rs) throws SQLException {
        String actionId = null;
        try {
            actionId = rs.getString("action_id");
        } catch (SQLException ex) {
            return null;
        }
        if (actionId == null) {
            return null;
        }
        return ActionEntity.builder()
                .id(UUID.fromString(actionId))
                .type(ActionType.valueOf(rs.getString("action_name")))
                .status(ActionStatus.fromValue(rs.getString("action_status")))
                .progress(rs.getBigDecimal("action_progress"))
                .routeId(UUID.fromString(rs.getString("action_route_id")))
                .build();
    }
}
