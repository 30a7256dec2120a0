package io.arenadata.adbm.agent.service.config;

import ADBM.agent.ApplyBackupConfigRequest;

import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.request.PgBackRestRequest;

import java.nio.file.Path;

/**
 * Locates and creates pgBackRest config files, keyed by timeline and backup config id or, for
 * streams, by stream id alone. isTemp selects the config of the temporary stanzas, isDraft the draft
 * copy that replaceWithDraft later moves in place.
 */
public interface PgBackRestConfigurationService {

    Path getConfigFilePath(int timelineId, int backupConfigId, boolean isTemp);

    Path getConfigFilePath(int timelineId, int backupConfigId, boolean isTemp, boolean isDraft);

    Path getConfigFileDir(int timelineId, int backupConfigId);

    Path getStreamConfigFilePath(int streamId);

    /**
     * S3StorageParamsFactory uses this directory as the S3 CA directory when a streamId is given.
     */
    Path getStreamConfigFileDir(int streamId);

    String createBackupConfigFile(ApplyBackupConfigRequest config);

    String createBackupConfigFile(ApplyBackupConfigRequest config, boolean isTemp);

    String createBackupConfigFile(ApplyBackupConfigRequest config, boolean isTemp, boolean isDraft);

    String createLinkToConfig(int timelineId, int backupConfigId);

    String createLinkToStreamConfig(int streamId);

    String createStreamConfigFile(ApplyBackupConfigRequest config, int streamId);

    String getConfigFilePath(PgBackRestRequest request);

    String getConfigFilePath(PgBackRestConfig config);
}
