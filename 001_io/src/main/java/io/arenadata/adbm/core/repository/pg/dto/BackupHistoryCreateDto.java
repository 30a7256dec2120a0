/*
 * Holds the insert values only: there is no id, because BackupHistoryEntity gets its Integer id
 * after storage.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A new backup_history row.
 */
@Data
@AllArgsConstructor
public class BackupHistoryCreateDto {
    private UUID backupId;
    private BackupStatus status;
    /**
     * A JDBC Timestamp, so it binds directly as a query parameter.
     */
    private Timestamp changeTime;
    private UUID actionId;
}
