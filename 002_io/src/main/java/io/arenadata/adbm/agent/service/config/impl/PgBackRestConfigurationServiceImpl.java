/*
 * Builds every pgBackRest config path from one anchor, the actual config path read once from the
 * shell. Config files are written through PgBackRestConfigFileGenerator, and the active config is
 * switched by replacing symbolic links. Writers resolve a path, create its parent directories and
 * hand the path to the generator; the link methods point the actual or stream config link at a
 * written file. getConfigFilePath for a request or config object maps a backup or stream config to
 * the same path its file was written to.
 */
package io.arenadata.adbm.agent.service.config.impl;

import ADBM.agent.ApplyBackupConfigRequest;

import io.arenadata.adbm.agent.configuration.properties.S3SslCertificateProperties;
import io.arenadata.adbm.agent.factory.PgBackRestConfigFileGenerator;
import io.arenadata.adbm.agent.factory.dto.PgBackRestConfigParameter;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestBackupConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestStreamConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.request.PgBackRestRequest;
import io.arenadata.adbm.agent.service.config.LogicalBackupConfigurationService;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * pgBackRest config files. The actual config is $PGBACKREST_CONFIG (as the login shell of the
 * agent user sees it; "&lt;arenadata configs&gt;/pgbackrest.conf" when unset): a symbolic link to the
 * config of the current backup config, which is kept at
 * "&lt;dir of actual config&gt;/pgbackrest_conf/&lt;timelineId&gt;/&lt;backupConfigId&gt;/&lt;name of actual config&gt;"
 * (the layout the core's restore_command uses). Beside it: "temp_&lt;name&gt;" for the temporary
 * stanzas, and ".draft" copies. Stream configs are
 * "&lt;dir of actual config&gt;/pgbackrest_conf/stream/&lt;streamId&gt;/pgbackrest_stream.conf", linked from
 * "&lt;dir of actual config&gt;/pgbackrest_stream.conf".
 */
@Slf4j
@Service
public class PgBackRestConfigurationServiceImpl implements PgBackRestConfigurationService {
    private static final String CONFIGS_DIR = "pgbackrest_conf";
    private static final String STREAM_DIR = "stream";
    private static final String DEFAULT_CONFIG_NAME = "pgbackrest.conf";
    private static final String STREAM_CONFIG_NAME = "pgbackrest_stream.conf";
    private static final String TEMP_PREFIX = "temp_";
    private static final String DRAFT_SUFFIX = ".draft";
    private static final String GET_PGBACKREST_CONFIG_COMMAND = "echo $PGBACKREST_CONFIG";

    private final PgBackRestConfigFileGenerator configFileGenerator;
    private final LogicalBackupConfigurationService logicalBackupConfigurationService;
    private final S3SslCertificateProperties s3SslCertificateProperties;
    private final BashCommandExecutor bashCommandExecutor;
    /**
     * Cached anchor for all paths; it is resolved lazily on first use and is volatile so other
     * threads see it once it is set.
     */
    private volatile Path actualConfigPath;

    public PgBackRestConfigurationServiceImpl(PgBackRestConfigFileGenerator configFileGenerator,
                                              LogicalBackupConfigurationService logicalBackupConfigurationService,
                                              S3SslCertificateProperties s3SslCertificateProperties,
                                              BashCommandExecutor bashCommandExecutor) {
        this.configFileGenerator = configFileGenerator;
        this.logicalBackupConfigurationService = logicalBackupConfigurationService;
        this.s3SslCertificateProperties = s3SslCertificateProperties;
        this.bashCommandExecutor = bashCommandExecutor;
    }

    private Path getActualConfigPath() {
        if (actualConfigPath == null) {
            String configPath = null;
            try {
                configPath = bashCommandExecutor.run(GET_PGBACKREST_CONFIG_COMMAND);
            } catch (Exception e) {
                log.warn("Couldn't read PGBACKREST_CONFIG: {}", e.getMessage());
            }
            // A blank or failed lookup falls back to pgbackrest.conf under the arenadata configs
            // root.
            actualConfigPath = StringUtils.isBlank(configPath)
                    ? logicalBackupConfigurationService.getArenadataConfigsPath().resolve(DEFAULT_CONFIG_NAME)
                    : Paths.get(configPath);
            log.info("Actual pgbackrest config path: {}", actualConfigPath);
        }
        return actualConfigPath;
    }

    private Path getConfigsRoot() {
        // toAbsolutePath must come first because a bare file name has no parent, and getParent
        // would return null.
        return getActualConfigPath().toAbsolutePath().getParent().resolve(CONFIGS_DIR);
    }

    @Override
    public Path getConfigFilePath(int timelineId, int backupConfigId, boolean isTemp) {
        // Non-draft shortcut, which createLinkToConfig uses to pick its link target.
        return getConfigFilePath(timelineId, backupConfigId, isTemp, false);
    }

    @Override
    public Path getConfigFilePath(int timelineId, int backupConfigId, boolean isTemp, boolean isDraft) {
        // Worked case: with actual config /etc/pgbackrest/pgbackrest.conf, timeline 3 and backup
        // config 7, setting both temp and draft gives
        // /etc/pgbackrest/pgbackrest_conf/3/7/temp_pgbackrest.conf.draft. Without either flag the
        // result is .../3/7/pgbackrest.conf.
        String name = getActualConfigPath().getFileName().toString();
        return getConfigFileDir(timelineId, backupConfigId)
                .resolve((isTemp ? TEMP_PREFIX : "") + name + (isDraft ? DRAFT_SUFFIX : ""));
    }

    @Override
    public Path getConfigFileDir(int timelineId, int backupConfigId) {
        return getConfigsRoot().resolve(String.valueOf(timelineId)).resolve(String.valueOf(backupConfigId));
    }

    @Override
    public Path getStreamConfigFilePath(int streamId) {
        return getStreamConfigFileDir(streamId).resolve(STREAM_CONFIG_NAME);
    }

    @Override
    public Path getStreamConfigFileDir(int streamId) {
        return getConfigsRoot().resolve(STREAM_DIR).resolve(String.valueOf(streamId));
    }

    @Override
    public String createBackupConfigFile(ApplyBackupConfigRequest config) {
        return createBackupConfigFile(config, false);
    }

    @Override
    public String createBackupConfigFile(ApplyBackupConfigRequest config, boolean isTemp) {
        return createBackupConfigFile(config, isTemp, false);
    }

    @Override
    public String createBackupConfigFile(ApplyBackupConfigRequest config, boolean isTemp, boolean isDraft) {
        // The timeline and backup config ids come from the request headers and backup config part,
        // so the same request always maps to the same file.
        Path path = getConfigFilePath(config.getHeaders().getTimelineId(),
                config.getBackupConfigParam().getBackupConfigId(), isTemp, isDraft);
        // Backup configs point at the S3 certificate directory from the properties, while stream
        // configs get their own stream directory as the certificate path.
        return writeConfigFile(config, path, s3SslCertificateProperties.getDirectoryPath(), isTemp);
    }

    @Override
    public String createStreamConfigFile(ApplyBackupConfigRequest config, int streamId) {
        return writeConfigFile(config, getStreamConfigFilePath(streamId), getStreamConfigFileDir(streamId).toString(), false);
    }

    private String writeConfigFile(ApplyBackupConfigRequest config, Path path, String s3CertPath, boolean isTemp) {
        try {
            // Parent directories are created before generation; a failure is rethrown unchecked
            // and no file is written.
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create directory for pgbackrest config " + path + ": " + e.getMessage(), e);
        }
        configFileGenerator.create(new PgBackRestConfigParameter(config, path.toString(),
                s3CertPath == null ? "" : s3CertPath, isTemp));
        log.info("Pgbackrest config file {} has been written", path);
        return path.toString();
    }

    @Override
    public String createLinkToConfig(int timelineId, int backupConfigId) {
        // The link always targets the non-temp, non-draft file, so temp and draft files never
        // become the active config through this method.
        return createLink(getActualConfigPath(), getConfigFilePath(timelineId, backupConfigId, false));
    }

    @Override
    public String createLinkToStreamConfig(int streamId) {
        // The stream link sits beside the actual config. For example, for stream 4 it is
        // /etc/pgbackrest/pgbackrest_stream.conf pointing to
        // .../pgbackrest_conf/stream/4/pgbackrest_stream.conf.
        return createLink(getActualConfigPath().toAbsolutePath().getParent().resolve(STREAM_CONFIG_NAME),
                getStreamConfigFilePath(streamId));
    }

    /**
     * Replaces whatever stands at the link path (an older link or a plain file) with a link to the
     * target.
     */
    private String createLink(Path link, Path target) {
        try {
            Files.createDirectories(link.toAbsolutePath().getParent());
            // The old entry must be deleted first because createSymbolicLink fails when the link
            // path exists; between the delete and the create, the path is briefly missing.
            Files.deleteIfExists(link);
            // The target is absolute because every config path is built from getConfigsRoot, which
            // is made absolute.
            Files.createSymbolicLink(link, target);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create symbolic link " + link + " to " + target + ": " + e.getMessage(), e);
        }
        // The returned text has the form "link -> target".
        return link + " -> " + target;
    }

    @Override
    public String getConfigFilePath(PgBackRestRequest request) {
        return getConfigFilePath(request.getConfig());
    }

    @Override
    public String getConfigFilePath(PgBackRestConfig config) {
        // The cast in each case assumes the config type matches its class; any other type throws
        // UnsupportedOperationException.
        switch (config.getType()) {
            case BACKUP:
                PgBackRestBackupConfig backupConfig = (PgBackRestBackupConfig) config;
                return getConfigFilePath(backupConfig.getTimelineId(), backupConfig.getBackupConfigId(),
                        backupConfig.isTemp(), backupConfig.isDraft()).toString();
            case STREAM:
                return getStreamConfigFilePath(((PgBackRestStreamConfig) config).getStreamId()).toString();
            default:
                throw new UnsupportedOperationException("Unsupported pgbackrest config type: " + config.getType());
        }
    }
}
