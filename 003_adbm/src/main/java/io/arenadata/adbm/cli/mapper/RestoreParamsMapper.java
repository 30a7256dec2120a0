/*
 * Maps the restore params read from a file into the API DTO that the restore request sends.
 */
package io.arenadata.adbm.cli.mapper;

import io.arenadata.adbm.api.backup.logical.model.LogicalRestoreParamsDto;
import io.arenadata.adbm.cli.dto.file.RestoreParams;

public interface RestoreParamsMapper {
    LogicalRestoreParamsDto toLogicalRestoreParamsDto(RestoreParams restoreParams);
}
