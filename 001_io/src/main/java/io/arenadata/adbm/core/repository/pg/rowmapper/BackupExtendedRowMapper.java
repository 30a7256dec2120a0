package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a backup row with its config's timeline and repository hash (no other config columns).
 */
public class BackupExtendedRowMapper implements RowMapper<BackupExtendedEntity> {

    @Override
    public BackupExtendedEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        BackupExtendedEntity backup = new BackupExtendedEntity();
        backup.setGuid(UUID.fromString(rs.getString("guid")));
        backup.setClusterId(rs.getInt("cluster_id"));
        backup.setName(rs.getString("name"));
        backup.setType(BackupType.fromValue(rs.getString("backup_type")));
        backup.setBackupConfigWrapper(new BackupConfigWrapper(rs.getInt("backup_config_id")));
        backup.setStatus(BackupStatus.fromValue(rs.getString("status")));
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
        backup.setRepoHash(rs.getString("repo_hash"));
        return backup;
    }
}
