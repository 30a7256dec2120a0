/*
 * Contract for turning the repo-config create options into the core API's request body.
 */
package io.arenadata.adbm.cli.factory;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRepositoryConfigRequestDto;
import io.arenadata.adbm.cli.dto.command.BackupRepoConfigCreateDto;

public interface LogicalBackupRepoConfigRequestFactory {
    /**
     * Builds the request that the repo-config create call sends.
     */
    CreateLogicalBackupRepositoryConfigRequestDto create(BackupRepoConfigCreateDto backupRepoConfigCreateDto);
}
