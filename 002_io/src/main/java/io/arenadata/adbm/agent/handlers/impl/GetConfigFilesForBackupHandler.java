/*
 * Tells the caller which configuration files to back up on the master, on primary segments and on
 * mirror segments. On a blocking task it checks for the list file configured in DrProperties. If
 * the file is present, it is parsed as YAML into DrBackupFilesProperties; otherwise the defaults
 * from DrProperties are used. Either source is copied into a GetConfigFilesForBackupResponse,
 * which is sent as the event-bus reply, and any failure replies 500 with the root-cause message.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.GetConfigFilesForBackupResponse;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.Empty;

import io.arenadata.adbm.agent.configuration.properties.DrBackupFilesProperties;
import io.arenadata.adbm.agent.configuration.properties.DrProperties;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class GetConfigFilesForBackupHandler implements ServiceHandler<Empty> {
    private static final Logger log = LoggerFactory.getLogger(GetConfigFilesForBackupHandler.class);

    private final DrProperties disasterRecoveryProperties;
    private final FutureExecutor futureExecutor;
    /**
     * Injected via the yamlMapper qualifier and used only to parse the backup files list.
     */
    private final ObjectMapper yamlMapper;

    public GetConfigFilesForBackupHandler(DrProperties disasterRecoveryProperties,
                                          FutureExecutor futureExecutor,
                                          @Qualifier("yamlMapper") ObjectMapper yamlMapper) {
        this.disasterRecoveryProperties = disasterRecoveryProperties;
        this.futureExecutor = futureExecutor;
        this.yamlMapper = yamlMapper;
    }

    @Override
    public void handle(Message<Empty> emptyRequest) {
        getConfigFilesForBackup()
                .onSuccess(res -> {
                    log.debug("Got config files for backup: {}", res);
                    emptyRequest.reply(res);
                })
                .onFailure(error -> {
                    log.error(error.getMessage(), error);
                    // A read or parse error arrives wrapped in RuntimeException, so the root-cause
                    // message shows the original I/O or YAML error rather than the wrapper.
                    emptyRequest.fail(500, ExceptionUtils.getRootCauseMessage(error));
                });
    }

    private Future<GetConfigFilesForBackupResponse> getConfigFilesForBackup() {
        // The existence check and the YAML read both run inside the task passed to
        // tryExecuteBlocking.
        return futureExecutor.tryExecuteBlocking(() -> {
            Path configFilesListPath = Paths.get(disasterRecoveryProperties.getBackupFilesListFile());
            // A missing file is not an error, because the defaults apply. A file that is present
            // but unreadable or malformed fails the request instead of falling back.
            if (Files.exists(configFilesListPath)) {
                return createResponse(getDrBackupFilesProperties(configFilesListPath));
            }
            return createResponse(disasterRecoveryProperties.getDefaultFilesForBackup());
        });
    }

    private DrBackupFilesProperties getDrBackupFilesProperties(Path configFilesListPath) {
        try {
            try (InputStream inputStream = Files.newInputStream(configFilesListPath)) {
                return yamlMapper.readValue(inputStream, DrBackupFilesProperties.class);
            }
        } catch (Exception e) {
            final String errorMessage = "Failed to read file: " + configFilesListPath;
            log.error(errorMessage, e);
            throw new RuntimeException(e);
        }
    }

    private GetConfigFilesForBackupResponse createResponse(DrBackupFilesProperties drBackupFilesProperties) {
        // Each list is added in order. A protobuf builder's addAll throws NullPointerException if
        // a list or any of its elements is null.
        return GetConfigFilesForBackupResponse.newBuilder()
                .addAllOnMaster(drBackupFilesProperties.getOnMaster())
                .addAllOnPrimarySegments(drBackupFilesProperties.getOnPrimarySegments())
                .addAllOnMirrorSegments(drBackupFilesProperties.getOnMirrorSegments())
                .build();
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.GET_CONFIG_FILES_FOR_BACKUP;
    }

    @Override
    public Logger getLogger() {
        return log;
    }
}
