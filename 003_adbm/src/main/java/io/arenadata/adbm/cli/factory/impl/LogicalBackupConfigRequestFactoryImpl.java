/*
 * Builds the request that creates a logical backup configuration from CLI command input. create
 * copies the repository config id and gets the parameter block from the private helper, which
 * reads it from the given config file through FileMapperService or leaves it as an empty object
 * when no file was given.
 */
package io.arenadata.adbm.cli.factory.impl;

import io.arenadata.adbm.api.backup.logical.model.BackupConfigParamsDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupConfigRequestDto;
import io.arenadata.adbm.cli.dto.command.BackupConfigCreateDto;
import io.arenadata.adbm.cli.factory.LogicalBackupConfigRequestFactory;
import io.arenadata.adbm.cli.service.FileMapperService;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class LogicalBackupConfigRequestFactoryImpl implements LogicalBackupConfigRequestFactory {
    private static final Logger log = LoggerFactory.getLogger(LogicalBackupConfigRequestFactoryImpl.class);
    private final FileMapperService fileMapperService;

    @Override
    public CreateLogicalBackupConfigRequestDto create(BackupConfigCreateDto backupConfigCreateDto) {
        CreateLogicalBackupConfigRequestDto backupConfigRequest = new CreateLogicalBackupConfigRequestDto();
        backupConfigRequest.setRepoConfigId(backupConfigCreateDto.getRepoConfigId());
        backupConfigRequest.setConfigParams(createBackupConfigParamsDto(backupConfigCreateDto));
        return backupConfigRequest;
    }

    private BackupConfigParamsDetailsDto createBackupConfigParamsDto(BackupConfigCreateDto backupConfigCreateDto) {
        // With no config file the request gets an empty, default-constructed parameter object
        // rather than null, so it always carries a config params value.
        if (backupConfigCreateDto.getConfigFile() == null) {
            return new BackupConfigParamsDetailsDto();
        }
        return fileMapperService.mapFile(backupConfigCreateDto.getConfigFile(), BackupConfigParamsDetailsDto.class);
    }
}
