/*
 * Builds the request to run a logical backup from the command input and an already fetched backup
 * configuration. Without a config file the stored configuration parameters are sent unchanged.
 * With one, the mapper merges the file's values into those parameters, the merged result is
 * validated, and the file's backup directory is added to the request.
 */
package io.arenadata.adbm.cli.factory.impl;

import io.arenadata.adbm.api.backup.logical.model.BackupConfigParamsDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDetailsDto;
import io.arenadata.adbm.cli.dto.command.BackupCreateDto;
import io.arenadata.adbm.cli.dto.file.BackupCreateParams;
import io.arenadata.adbm.cli.factory.LogicalBackupRequestFactory;
import io.arenadata.adbm.cli.mapper.BackupConfigParamsMapper;
import io.arenadata.adbm.cli.service.FileMapperService;
import io.arenadata.adbm.cli.validation.ValidationHelper;

import java.io.IOException;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class LogicalBackupRequestFactoryImpl implements LogicalBackupRequestFactory {
    private final FileMapperService fileMapperService;
    private final ValidationHelper validationHelper;
    private final BackupConfigParamsMapper mapper;

    @Override
    public CreateLogicalBackupRequestDto create(BackupCreateDto backupCreateDto,
                                                LogicalBackupConfigDetailsDto backupConfigDetailsDto) throws IOException {
        BackupConfigParamsDetailsDto currentConfig = backupConfigDetailsDto.getConfigParams();
        if (backupCreateDto.getConfigFile() == null) {
            CreateLogicalBackupRequestDto requestDto = new CreateLogicalBackupRequestDto();
            requestDto.setConfigId(backupConfigDetailsDto.getId());
            requestDto.setDatabase(backupCreateDto.getDbName());
            requestDto.setConfigParams(currentConfig);
            return requestDto;
        }

        BackupCreateParams configParams = fileMapperService.mapFile(backupCreateDto.getConfigFile(), BackupCreateParams.class);
        // The mapper's return value is not kept; currentConfig is what the request sends, so file
        // values reach the request only through changes the mapper makes to this object.
        mapper.toBackupCreateParams(currentConfig, configParams);
        // Validation runs after the mapper call, so it checks the merged parameters, and it
        // receives the config file path as well.
        validationHelper.validate(currentConfig, backupCreateDto.getConfigFile());
        CreateLogicalBackupRequestDto requestDto = new CreateLogicalBackupRequestDto();
        // Only the file path sets a backup directory; the no-file branch leaves it unset.
        requestDto.setBackupDir(configParams.getBackupDir());
        requestDto.setConfigId(backupConfigDetailsDto.getId());
        requestDto.setDatabase(backupCreateDto.getDbName());
        requestDto.setConfigParams(currentConfig);
        return requestDto;
    }
}
