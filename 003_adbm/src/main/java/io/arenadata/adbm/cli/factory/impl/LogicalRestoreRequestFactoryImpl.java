/*
 * Builds a logical restore request that names the backup to restore. Restore parameters default to
 * an empty object and are replaced by the mapper's conversion of the config file when one is
 * given, so the request always carries a params value.
 */
package io.arenadata.adbm.cli.factory.impl;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalRestoreParamsDto;
import io.arenadata.adbm.cli.dto.command.BackupRestoreDto;
import io.arenadata.adbm.cli.dto.file.RestoreParams;
import io.arenadata.adbm.cli.factory.LogicalRestoreRequestFactory;
import io.arenadata.adbm.cli.mapper.RestoreParamsMapper;
import io.arenadata.adbm.cli.service.FileMapperService;

import java.io.IOException;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class LogicalRestoreRequestFactoryImpl implements LogicalRestoreRequestFactory {
    private final FileMapperService fileMapperService;
    private final RestoreParamsMapper mapper;

    @Override
    public CreateLogicalRestoreRequestDto create(BackupRestoreDto backupRestoreDto) throws IOException {
        CreateLogicalRestoreRequestDto request = new CreateLogicalRestoreRequestDto();
        LogicalRestoreParamsDto params = new LogicalRestoreParamsDto();
        request.setBackupName(backupRestoreDto.getBackupName());

        if (backupRestoreDto.getConfigFile() != null) {
            RestoreParams restoreParams = fileMapperService.mapFile(backupRestoreDto.getConfigFile(), RestoreParams.class);
            // The empty default is discarded here; the values come only from the file through the
            // mapper, and nothing from the default is merged in.
            params = mapper.toLogicalRestoreParamsDto(restoreParams);
        }

        request.setParams(params);
        return request;
    }
}
