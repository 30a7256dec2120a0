/*
 * Builds a BackupHistoryEntity from one row, passing its columns in constructor order.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class BackupHistoryRowMapper implements RowMapper<BackupHistoryEntity> {

    @Override
    public BackupHistoryEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        // The UUID and change_time columns are read as objects, so NULL stays null; status is
        // handed to BackupStatus.fromValue as the raw string, null included.
        return new BackupHistoryEntity(
                rs.getInt("id"),
                rs.getObject("backup_id", UUID.class),
                BackupStatus.fromValue(rs.getString("status")),
                rs.getObject("change_time", LocalDateTime.class),
                rs.getObject("action_id", UUID.class));
    }
}
