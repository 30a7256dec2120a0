/*
 * Mutable logical backup row. It reuses the physical BackupType, has its own LogicalBackupStatus,
 * and names one database and the user who ran it.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup.logical;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A row of logical_backup.
 */
@Data
@NoArgsConstructor
public class LogicalBackupEntity {
    private Integer id;
    private Integer clusterId;
    private UUID actionId;
    private String name;
    private BackupType type;
    private LogicalBackupStatus status;
    private String database;
    private String username;
    private LocalDateTime startTime;
    private LocalDateTime updateTime;
    /**
     * Integer id of a repository config; null until set.
     */
    private Integer repoConfigId;
    private String backupDir;
    /**
     * report is free text kept alongside backupDir.
     */
    private String report;
}
