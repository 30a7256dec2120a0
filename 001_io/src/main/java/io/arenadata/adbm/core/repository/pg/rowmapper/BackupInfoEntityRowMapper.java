/*
 * Builds a BackupInfoEntity from a joined backup row through setters, including a nested backup
 * configuration that a second row mapper reads from the same ResultSet. The wrapper always carries
 * backup_config_id, but it gets the full configuration only if that nested mapping succeeds.
 * Optional timestamps and duration stay null when their columns are NULL.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class BackupInfoEntityRowMapper implements RowMapper<BackupInfoEntity> {
    @Override
    public BackupInfoEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        BackupInfoEntity backup = new BackupInfoEntity();
        // guid may be NULL and then stays null, unlike action_id below, which must be non-null for
        // UUID.fromString.
        backup.setGuid(rs.getString("guid") != null ? UUID.fromString(rs.getString("guid")) : null);
        backup.setClusterId(rs.getInt("cluster_id"));
        backup.setName(rs.getString("name"));
        backup.setType(BackupType.fromValue(rs.getString("backup_type")));
        BackupConfigWrapper backupConfigWrapper = new BackupConfigWrapper(rs.getInt("backup_config_id"));
        backup.setBackupConfigWrapper(backupConfigWrapper);
        // Any exception from the nested mapping, such as the configuration columns being absent
        // from the query, leaves the wrapper holding only its id instead of failing the row.
        try {
            BackupConfigurationRowMapper bcRowMapper = new BackupConfigurationRowMapper();
            backupConfigWrapper.setBackupConfig(bcRowMapper.mapRow(rs, rowNum));
        } catch (Exception ignore) {
            // ignore
        }
        backup.setStatus(BackupStatus.fromValue(rs.getString("status")));
        // start_time is read without a null check, so the query must return it for every backup.
        backup.setStartTime(rs.getTimestamp("start_time").toLocalDateTime());
        final Timestamp updateTime = rs.getTimestamp("update_time");
        if (updateTime != null) {
            backup.setUpdateTime(updateTime.toLocalDateTime());
        }
        backup.setTopology(rs.getString("topology"));
        backup.setActionId(UUID.fromString(rs.getString("action_id")));
        backup.setTimelineId(rs.getInt("timeline_id"));
        backup.setActionName(rs.getString("action_name"));
        backup.setIsDelta(rs.getBoolean("is_delta"));
        backup.setProgress(rs.getString("progress"));
        Timestamp verificationDate = rs.getTimestamp("verification_date");
        if (verificationDate != null) {
            backup.setVerificationDate(verificationDate.toLocalDateTime());
        }
        // getObject with Long.class keeps SQL NULL as null, where getLong would give 0.
        backup.setDuration(rs.getObject("duration", Long.class));
        return backup;
    }
}
