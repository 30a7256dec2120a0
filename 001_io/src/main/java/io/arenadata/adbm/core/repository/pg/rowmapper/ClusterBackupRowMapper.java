/*
 * Maps a backup row, joined with its cluster's guid and name, into a ClusterBackupEntity through
 * setters. Unlike the backup info mapper, it stores backup_config_id as a plain int and records
 * finish_time. The backup guid and start_time must be non-null. cluster_guid and the update,
 * finish and verification times stay null when their columns are NULL.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.ClusterBackupEntity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class ClusterBackupRowMapper implements RowMapper<ClusterBackupEntity> {
    @Override
    public ClusterBackupEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        ClusterBackupEntity backup = new ClusterBackupEntity();
        backup.setGuid(UUID.fromString(rs.getString("guid")));
        backup.setClusterId(rs.getInt("cluster_id"));
        // cluster_guid is optional: NULL leaves the field null instead of reaching
        // UUID.fromString.
        backup.setClusterGuid(rs.getString("cluster_guid") != null? UUID.fromString(rs.getString("cluster_guid")) : null);
        backup.setClusterName(rs.getString("cluster_name"));
        backup.setName(rs.getString("name"));
        backup.setType(BackupType.fromValue(rs.getString("backup_type")));
        backup.setStatus(BackupStatus.fromValue(rs.getString("status")));
        // getInt returns 0 for a NULL backup_config_id, so 0 here can stand for a missing value.
        backup.setBackupConfigId(rs.getInt("backup_config_id"));
        backup.setStartTime(rs.getTimestamp("start_time").toLocalDateTime());
        final Timestamp updateTime = rs.getTimestamp("update_time");
        if(updateTime != null) {
            backup.setUpdateTime(updateTime.toLocalDateTime());
        }
        final Timestamp finishTime = rs.getTimestamp("finish_time");
        if(finishTime != null) {
            backup.setFinishTime(finishTime.toLocalDateTime());
        }
        backup.setTopology(rs.getString("topology"));
        backup.setIsDelta(rs.getBoolean("is_delta"));
        backup.setProgress(rs.getString("progress"));
        Timestamp verificationDate = rs.getTimestamp("verification_date");
        if (verificationDate != null) {
            backup.setVerificationDate(verificationDate.toLocalDateTime());
        }
        // duration uses getObject, so a NULL column stays null rather than 0.
        backup.setDuration(rs.getObject("duration", Long.class));
        return backup;
    }
}
