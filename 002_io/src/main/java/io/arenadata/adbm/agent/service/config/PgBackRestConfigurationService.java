package io.arenadata.adbm.agent.service.config;

import ADBM.agent.ApplyBackupConfigRequest;

import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.request.PgBackRestRequest;

import java.nio.file.Path;

/**
 * Locates and creates pgBackRest config files, keyed by cluster and repository id or, for streams,
 * by stream id alone.
 */
public interface PgBackRestConfigurationService {

    Path getConfigFilePath(int clusterId, int repositoryId, boolean isStream);

    Path getConfigFilePath(int clusterId, int repositoryId, boolean isStream, boolean checkPath);

    Path getConfigFileDir(int clusterId, int repositoryId);

    Path getStreamConfigFilePath(int streamId);

    /**
     * S3StorageParamsFactory uses this directory as the S3 CA directory when a streamId is given.
     */
    Path getStreamConfigFileDir(int streamId);

    String createBackupConfigFile(ApplyBackupConfigRequest config);

    String createBackupConfigFile(ApplyBackupConfigRequest config, boolean isStream);

    String createBackupConfigFile(ApplyBackupConfigRequest config, boolean isStream, boolean checkPath);

    String createLinkToConfig(int clusterId, int repositoryId);

    String createLinkToStreamConfig(int streamId);

    String createStreamConfigFile(ApplyBackupConfigRequest config, int streamId);

    String getConfigFilePath(PgBackRestRequest request);

    String getConfigFilePath(PgBackRestConfig config);
}
