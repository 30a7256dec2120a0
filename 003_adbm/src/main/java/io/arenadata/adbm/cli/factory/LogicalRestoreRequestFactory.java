/*
 * Contract for building the restore request from the restore command's options.
 */
package io.arenadata.adbm.cli.factory;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.cli.dto.command.BackupRestoreDto;

import java.io.IOException;

public interface LogicalRestoreRequestFactory {
    /**
     * Declares IOException, so callers must handle I/O failures.
     */
    CreateLogicalRestoreRequestDto create(BackupRestoreDto backupRestoreDto) throws IOException;
}
