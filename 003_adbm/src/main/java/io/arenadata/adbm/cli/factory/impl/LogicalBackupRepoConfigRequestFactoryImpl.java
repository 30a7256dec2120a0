/*
 * Turns a CLI repository-config command into a create-repository request. The repo type is copied
 * onto the request first. A switch on that type then fills exactly one type-specific block: S3 and
 * DDS settings are read from the command's config file through FileMapperService and copied field
 * by field, while CIFS and POSIX use only the path given on the command. For S3 the CA file is
 * also read from disk, so the certificate bytes travel with the request next to its path.
 */
package io.arenadata.adbm.cli.factory.impl;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRepositoryConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupRepoTypeDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalCIFSRepoConfigDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalDDSRepoConfigDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalPOSIXRepoConfigDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalS3RepoConfigDto;
import io.arenadata.adbm.cli.dto.command.BackupRepoConfigCreateDto;
import io.arenadata.adbm.cli.dto.file.LogicalDDSStorageConfig;
import io.arenadata.adbm.cli.dto.file.LogicalS3StorageConfig;
import io.arenadata.adbm.cli.factory.LogicalBackupRepoConfigRequestFactory;
import io.arenadata.adbm.cli.service.FileMapperService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class LogicalBackupRepoConfigRequestFactoryImpl implements LogicalBackupRepoConfigRequestFactory {
    private final FileMapperService fileMapperService;

    @Override
    public CreateLogicalBackupRepositoryConfigRequestDto create(BackupRepoConfigCreateDto backupRepoConfigCreateDto) {
        CreateLogicalBackupRepositoryConfigRequestDto requestDto = new CreateLogicalBackupRepositoryConfigRequestDto();
        // Converts the CLI repo type to the API type through its string value rather than by name
        // or ordinal, so the two enums must share that value.
        requestDto.setRepoType(LogicalBackupRepoTypeDto.fromValue(backupRepoConfigCreateDto.getRepoType().getValue()));
        switch (backupRepoConfigCreateDto.getRepoType()) {
            case S3:
                LogicalS3RepoConfigDto s3Config = new LogicalS3RepoConfigDto();
                // The whole S3 file is parsed into a CLI-side config object and its fields are
                // copied one by one into the API DTO, so a new field in the file also needs a
                // setter call here.
                LogicalS3StorageConfig logicalS3RepoConfig = fileMapperService.mapFile(backupRepoConfigCreateDto.getConfigFile(),
                        LogicalS3StorageConfig.class);

                s3Config.setPath(logicalS3RepoConfig.getPath());
                s3Config.setBucket(logicalS3RepoConfig.getBucket());
                s3Config.setEndpoint(logicalS3RepoConfig.getEndpoint());
                s3Config.setRegion(logicalS3RepoConfig.getRegion());
                s3Config.setKeyType(logicalS3RepoConfig.getKeyType());
                s3Config.setKey(logicalS3RepoConfig.getKey());
                s3Config.setKeySecret(logicalS3RepoConfig.getKeySecret());
                s3Config.setCaFile(logicalS3RepoConfig.getCaFile());
                // Both the CA file path and its contents are sent; a null path gives a null
                // certificate and no read is attempted.
                s3Config.setCaCertificate(getCertificate(logicalS3RepoConfig.getCaFile()));
                s3Config.setUriType(logicalS3RepoConfig.getUriType());

                requestDto.setS3(s3Config);

                return requestDto;

            case DDS:
                LogicalDDSRepoConfigDto ddsConfig = new LogicalDDSRepoConfigDto();
                // DDS settings, including buffer sizes and the executable path, come only from the
                // config file; the command's repo path is not used in this case.
                LogicalDDSStorageConfig logicalDDSStorageConfig = fileMapperService.mapFile(backupRepoConfigCreateDto.getConfigFile(),
                        LogicalDDSStorageConfig.class);

                ddsConfig.setHostname(logicalDDSStorageConfig.getHostname());
                ddsConfig.setUsername(logicalDDSStorageConfig.getUsername());
                ddsConfig.setPassword(logicalDDSStorageConfig.getPassword());
                ddsConfig.setStorageUnit(logicalDDSStorageConfig.getStorageUnit());
                ddsConfig.setDirectory(logicalDDSStorageConfig.getDirectory());
                ddsConfig.setWriteBufferSize(logicalDDSStorageConfig.getWriteBufferSize());
                ddsConfig.setReadBufferSize(logicalDDSStorageConfig.getReadBufferSize());
                ddsConfig.setExecutablePath(logicalDDSStorageConfig.getExecutablePath());

                requestDto.setDds(ddsConfig);

                return requestDto;

            case CIFS:
                LogicalCIFSRepoConfigDto cifsConfig = new LogicalCIFSRepoConfigDto();
                // CIFS and POSIX need no config file; only the repo path option from the command
                // is used.
                cifsConfig.setPath(backupRepoConfigCreateDto.getRepoPath());
                requestDto.setCifs(cifsConfig);
                return requestDto;

            case POSIX:
                LogicalPOSIXRepoConfigDto posixConfig = new LogicalPOSIXRepoConfigDto();
                posixConfig.setPath(backupRepoConfigCreateDto.getRepoPath());
                requestDto.setPosix(posixConfig);
                return requestDto;

            default:
                // Reached for any repo type without a case above; the message shows the offending
                // type.
                throw new IllegalArgumentException(String.format("Invalid repository type %s", backupRepoConfigCreateDto.getRepoType()));
        }
    }

    /**
     * Reads the whole certificate file into memory. An unreadable path is reported as an
     * IllegalArgumentException carrying the path, and the IOException is not attached as its
     * cause.
     */
    private byte[] getCertificate(String caFile) {
        if (caFile == null) {
            return null;
        }
        try {
            return Files.readAllBytes(Paths.get(caFile));
        } catch (IOException e) {
            throw new IllegalArgumentException(String.format("Error reading certificate file by path %s", caFile));
        }
    }
}
