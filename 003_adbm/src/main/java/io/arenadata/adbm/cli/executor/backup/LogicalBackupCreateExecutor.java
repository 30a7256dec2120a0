/*
 * Creates a logical backup in four steps: resolve the backup config, build the creation request
 * from it and the command input, post the request, then hand the returned action to the output
 * processor and check its final status. The config id comes from the request when given, otherwise
 * from the cluster's own logical backup config id. On DONE the action result is read as JSON into
 * backup details and the backup name is printed. Any other status ends in a CORE_ERROR exception
 * carrying the action result.
 */
package io.arenadata.adbm.cli.executor.backup;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.api.backup.logical.client.ClusterApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalBackupApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalBackupConfigApi;
import io.arenadata.adbm.api.backup.logical.model.ActionDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.ActionDto;
import io.arenadata.adbm.api.backup.logical.model.ClusterDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupDetailsDto;
import io.arenadata.adbm.cli.configuration.properties.AdbProperties;
import io.arenadata.adbm.cli.configuration.properties.ClientAuthProperties;
import io.arenadata.adbm.cli.dto.ActionProcessRequestDto;
import io.arenadata.adbm.cli.dto.command.BackupCreateDto;
import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.executor.AbstractCommandExecutor;
import io.arenadata.adbm.cli.factory.CliAdbmExceptionFactory;
import io.arenadata.adbm.cli.factory.LogicalBackupRequestFactory;
import io.arenadata.adbm.cli.handler.CoreApiHandler;
import io.arenadata.adbm.cli.model.common.CommandType;
import io.arenadata.adbm.cli.service.CommandActionOutputResultProcessor;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.backup.BackupFormat;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class LogicalBackupCreateExecutor extends AbstractCommandExecutor<BackupCreateDto> {
    /**
     * Turns the posted action into its details, from which the status and result text are read.
     */
    private final CommandActionOutputResultProcessor commandActionOutputResultProcessor;
    private final LogicalBackupRequestFactory backupRequestFactory;
    private final LogicalBackupApi logicalBackupApi;
    private final LogicalBackupConfigApi logicalBackupConfigApi;
    private final ObjectMapper objectMapper;

    public LogicalBackupCreateExecutor(CoreApiHandler coreApiHandler,
                                       CliAdbmExceptionFactory cliAdbmExceptionFactory,
                                       CommandActionOutputResultProcessor commandActionOutputResultProcessor,
                                       LogicalBackupRequestFactory backupRequestFactory,
                                       ClientAuthProperties clientAuthProperties,
                                       AdbProperties adbProperties,
                                       LogicalBackupApi logicalBackupApi,
                                       LogicalBackupConfigApi logicalBackupConfigApi,
                                       ClusterApi clusterApi,
                                       ObjectMapper objectMapper) {
        super(coreApiHandler, cliAdbmExceptionFactory, clusterApi, clientAuthProperties, adbProperties);
        this.commandActionOutputResultProcessor = commandActionOutputResultProcessor;
        this.backupRequestFactory = backupRequestFactory;
        this.logicalBackupApi = logicalBackupApi;
        this.logicalBackupConfigApi = logicalBackupConfigApi;
        this.objectMapper = objectMapper;
    }

    @SneakyThrows
    @Override
    public void execute(CommandContext<BackupCreateDto> commandContext) {
        // The config must be fetched before the request is built, because the factory fills the
        // request from it.
        LogicalBackupConfigDetailsDto logicalBackupConfig = getLogicalBackupConfig(commandContext);
        CreateLogicalBackupRequestDto requestDto = backupRequestFactory.create(commandContext.getRequest(),
                logicalBackupConfig);

        log.info("Logical backup creation request: {}", requestDto);

        // getClusterId runs inside the supplier and calls the cluster API itself before the backup
        // is posted.
        ActionDto action = callCoreApi(() -> logicalBackupApi.postLogicalBackup(
                getClusterId(),
                clientAuthProperties.getCredentials().getUser(),
                requestDto
                ));

        ActionDetailsDto actionDetails = commandActionOutputResultProcessor.process(new ActionProcessRequestDto(action, getCommandType()));

        // Any status other than DONE counts as failure, and the raw result text goes into the
        // message. For example, result "disk full" gives "Failed to create backup: disk full".
        if (ActionStatus.DONE != ActionStatus.fromValue(actionDetails.getActionData().getStatus())) {
            String resultMsg = String.format("Failed to create backup: %s", actionDetails.getResult());
            throw cliAdbmExceptionFactory.create(InternalCoreApiCode.CORE_ERROR, resultMsg);
        }

        // On success the result string is JSON of the created backup; for example, {"name":"b1"}
        // prints "Logical backup b1 created". A result that is not valid JSON makes readValue
        // throw, and the exception passes out through SneakyThrows.
        LogicalBackupDetailsDto createdBackup = objectMapper.readValue(actionDetails.getResult(),
                LogicalBackupDetailsDto.class);
        String resultMsg = String.format("Logical backup %s created", createdBackup.getName());
        log.info(resultMsg);
        System.out.println(resultMsg);
    }

    private LogicalBackupConfigDetailsDto getLogicalBackupConfig(CommandContext<BackupCreateDto> commandContext) {
        // An explicit config id wins. The cluster is asked for its config id only when the
        // request's id is null, so naming a config skips that lookup.
        int configId = commandContext.getRequest().getConfigId() != null
                ? commandContext.getRequest().getConfigId()
                : getLogicalBackupConfigIdFromCluster();

        // Reads the config for the resolved id, scoped to the current cluster and user.
        return callCoreApi(() -> logicalBackupConfigApi.getLogicalBackupConfig(
                configId,
                getClusterId(),
                clientAuthProperties.getCredentials().getUser()));
    }

    /**
     * Throws API_LOGICAL_BACKUP_CONFIG_NOT_FOUND when the cluster has no config id, so creation
     * cannot proceed without a config. A missing cluster has already failed earlier, in
     * getClusterByGuid.
     */
    private int getLogicalBackupConfigIdFromCluster() {
        ClusterDto cluster = getClusterByGuid();

        if (cluster.getLogicalBackupConfigId() == null) {
            throw cliAdbmExceptionFactory.create(
                    InternalCoreApiCode.API_LOGICAL_BACKUP_CONFIG_NOT_FOUND,
                    "There is no logical backup config. You should create logical backup config first");
        }

        return cluster.getLogicalBackupConfigId();
    }

    /**
     * Identifies this executor as the logical backup creation command.
     */
    @Override
    public CommandType getCommandType() {
        return CommandType.BACKUP_CREATE;
    }

    @Override
    public BackupFormat getBackupFormat() {
        return BackupFormat.LOGICAL;
    }
}
