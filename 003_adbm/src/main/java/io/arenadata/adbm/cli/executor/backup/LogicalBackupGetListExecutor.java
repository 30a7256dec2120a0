/*
 * Lists logical backups of the configured cluster, or shows a single backup when a name is given.
 * With a name it fetches that backup's details. Otherwise it fetches the list, filtered by
 * optional type, status and database. Either result is logged and printed to stdout as
 * pretty-printed JSON: an object for the named case, an array for the list.
 */
package io.arenadata.adbm.cli.executor.backup;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.api.backup.logical.client.ClusterApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalBackupApi;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupDetailsDto;
import io.arenadata.adbm.cli.configuration.properties.AdbProperties;
import io.arenadata.adbm.cli.configuration.properties.ClientAuthProperties;
import io.arenadata.adbm.cli.dto.command.BackupListParamDto;
import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.executor.AbstractCommandExecutor;
import io.arenadata.adbm.cli.factory.CliAdbmExceptionFactory;
import io.arenadata.adbm.cli.handler.CoreApiHandler;
import io.arenadata.adbm.cli.model.backup.LogicalBackupStatus;
import io.arenadata.adbm.cli.model.backup.LogicalBackupType;
import io.arenadata.adbm.cli.model.common.CommandType;
import io.arenadata.adbm.common.model.backup.BackupFormat;

import java.util.Collection;
import java.util.Optional;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class LogicalBackupGetListExecutor extends AbstractCommandExecutor<BackupListParamDto> {
    private final LogicalBackupApi logicalBackupApi;
    private final ObjectMapper objectMapper;

    public LogicalBackupGetListExecutor(CoreApiHandler coreApiHandler,
                                        CliAdbmExceptionFactory cliAdbmExceptionFactory,
                                        ClientAuthProperties clientAuthProperties,
                                        AdbProperties adbProperties,
                                        LogicalBackupApi logicalBackupApi,
                                        ClusterApi clusterApi,
                                        ObjectMapper objectMapper) {
        super(coreApiHandler, cliAdbmExceptionFactory, clusterApi, clientAuthProperties, adbProperties);
        this.logicalBackupApi = logicalBackupApi;
        this.objectMapper = objectMapper;
    }

    /**
     * SneakyThrows lets the checked exception from JSON serialization leave execute undeclared.
     */
    @SneakyThrows
    @Override
    public void execute(CommandContext<BackupListParamDto> commandContext) {
        // A backup name takes precedence: the filters are ignored, and the early return keeps the
        // list request from being made.
        if (commandContext.getRequest().getBackupName() != null) {
            // getClusterId runs inside the supplier, so the cluster lookup happens when the
            // handler invokes it.
            LogicalBackupDetailsDto logicalBackupDetails = callCoreApi(() -> logicalBackupApi.getLogicalBackup(
                    getClusterId(),
                    clientAuthProperties.getCredentials().getUser(),
                    commandContext.getRequest().getBackupName()
            ));

            log.info("Got logical backup by name: {}", logicalBackupDetails);

            System.out.println(objectMapper.writerWithDefaultPrettyPrinter()
                    .writeValueAsString(logicalBackupDetails));
            return;
        }

        // Each enum filter is sent as its getValue string, or as null when the user gave none, so
        // an absent filter is not replaced by a default. The database filter is passed through
        // unchanged.
        Collection<LogicalBackupDetailsDto> logicalBackups = callCoreApi(() -> logicalBackupApi.getLogicalBackups(
                getClusterId(),
                clientAuthProperties.getCredentials().getUser(),
                Optional.ofNullable(commandContext.getRequest().getType())
                        .map(LogicalBackupType::getValue)
                        .orElse(null),
                Optional.ofNullable(commandContext.getRequest().getStatus())
                        .map(LogicalBackupStatus::getValue)
                        .orElse(null),
                commandContext.getRequest().getDatabase()
        ));

        log.info("Got logical backups: {}", logicalBackups);

        // An empty collection prints as an empty JSON array rather than as an error.
        System.out.println(objectMapper.writerWithDefaultPrettyPrinter()
                .writeValueAsString(logicalBackups));
    }

    /**
     * Identifies this executor as the logical backup listing command.
     */
    @Override
    public CommandType getCommandType() {
        return CommandType.BACKUP_LIST;
    }

    @Override
    public BackupFormat getBackupFormat() {
        return BackupFormat.LOGICAL;
    }
}
