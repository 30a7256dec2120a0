/*
 * Contract for turning the parsed backup-config create options into the core's request body.
 */
package io.arenadata.adbm.cli.factory;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupConfigRequestDto;
import io.arenadata.adbm.cli.dto.command.BackupConfigCreateDto;

public interface LogicalBackupConfigRequestFactory {
    /**
     * Returns the request for one create call.
     */
    CreateLogicalBackupConfigRequestDto create(BackupConfigCreateDto backupConfigCreateDto);
}
