/*
 * Maps a backup row in two steps: mapBackupColumns fills the fields every backup entity shares and
 * is reused by BackupExtendedRowMapper, then mapRow attaches the configuration and progress.
 * Backup columns are read by label, which in JDBC takes the first matching column. In a join they
 * therefore get the backup's values, while the config mapper takes the last ones.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a backup row that also carries its backup configuration columns, like
 * BackupInfoEntityRowMapper without the action name, verification date and duration.
 */
public class BackupRowMapper implements RowMapper<BackupEntity> {

    @Override
    public BackupEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        BackupEntity backup = mapBackupColumns(new BackupEntity(), rs);
        try {
            // Replaces the id-only wrapper content with the full config. Any exception while
            // mapping it, such as a missing config column or undecodable topology JSON, leaves the
            // wrapper holding just backup_config_id.
            backup.getBackupConfigWrapper().setBackupConfig(new BackupConfigurationRowMapper().mapRow(rs, rowNum));
        } catch (Exception ignore) {
            // the row has no configuration columns
        }
        backup.setProgress(rs.getString("progress"));
        return backup;
    }

    /**
     * The columns both backup row mappers read (timeline_id comes from the config); the wrapper
     * gets only backup_config_id.
     */
    static <T extends BackupEntity> T mapBackupColumns(T backup, ResultSet rs) throws SQLException {
        // guid and action_id must be non-null UUID strings, since UUID.fromString rejects anything
        // else.
        backup.setGuid(UUID.fromString(rs.getString("guid")));
        backup.setClusterId(rs.getInt("cluster_id"));
        backup.setName(rs.getString("name"));
        backup.setType(BackupType.fromValue(rs.getString("backup_type")));
        backup.setBackupConfigWrapper(new BackupConfigWrapper(rs.getInt("backup_config_id")));
        backup.setStatus(BackupStatus.fromValue(rs.getString("status")));
        // start_time is converted without a null check, so the row must have one; update_time and
        // finish_time may be NULL and then leave their fields unset.
        backup.setStartTime(rs.getTimestamp("start_time").toLocalDateTime());
        Timestamp updateTime = rs.getTimestamp("update_time");
        if (updateTime != null) {
            backup.setUpdateTime(updateTime.toLocalDateTime());
        }
        Timestamp finishTime = rs.getTimestamp("finish_time");
        if (finishTime != null) {
            backup.setFinishTime(finishTime.toLocalDateTime());
        }
        backup.setTopology(rs.getString("topology"));
        backup.setActionId(UUID.fromString(rs.getString("action_id")));
        backup.setTimelineId(rs.getObject("timeline_id", Integer.class));
        backup.setIsDelta(rs.getBoolean("is_delta"));
        return backup;
    }
}
