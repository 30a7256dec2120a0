/*
 * Copies backup config details from the core into the file-level params.
 */
package io.arenadata.adbm.cli.mapper;

import io.arenadata.adbm.api.backup.logical.model.BackupConfigParamsDetailsDto;
import io.arenadata.adbm.cli.dto.file.BackupCreateParams;

public interface BackupConfigParamsMapper {
    /**
     * Returns nothing, so the mapping is applied to the configParams that the caller passes in.
     */
    void toBackupCreateParams(BackupConfigParamsDetailsDto details, BackupCreateParams configParams);
}
