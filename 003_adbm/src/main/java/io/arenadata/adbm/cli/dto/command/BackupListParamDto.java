/*
 * Options of the backup list command, gathered into one immutable value so they can be handed to
 * an executor.
 */
package io.arenadata.adbm.cli.dto.command;

import io.arenadata.adbm.cli.model.backup.LogicalBackupStatus;
import io.arenadata.adbm.cli.model.backup.LogicalBackupType;

import lombok.Data;

/**
 * Filters of the backup list; every one may be null.
 */
@Data
public class BackupListParamDto {
    private final String database;
    private final LogicalBackupType type;
    private final LogicalBackupStatus status;
    private final String backupName;
}
