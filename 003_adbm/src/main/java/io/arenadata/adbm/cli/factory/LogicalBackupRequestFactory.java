/*
 * Contract for building the create-backup request from the command's options combined with the
 * backup config details fetched for it.
 */
package io.arenadata.adbm.cli.factory;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDetailsDto;
import io.arenadata.adbm.cli.dto.command.BackupCreateDto;

import java.io.IOException;

public interface LogicalBackupRequestFactory {
    /**
     * May fail with IOException, so callers must handle I/O failures.
     */
    CreateLogicalBackupRequestDto create(BackupCreateDto backupCreateDto,
                                         LogicalBackupConfigDetailsDto backupConfigDetailsDto) throws IOException;
}
