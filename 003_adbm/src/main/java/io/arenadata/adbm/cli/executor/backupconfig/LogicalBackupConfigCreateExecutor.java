/*
 * Runs the create command for a logical backup configuration. A request built from
 * BackupConfigCreateDto is posted to the backup config API for the current cluster and user. The
 * returned action is then processed into details with a status and a result string. Only when the
 * status is DONE is that result read as JSON into LogicalBackupConfigDetailsDto, and its id is
 * reported. Any other status throws with the core's result text instead. The shared ObjectMapper
 * is used only for that final parse.
 */
package io.arenadata.adbm.cli.executor.backupconfig;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.api.backup.logical.client.ClusterApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalBackupConfigApi;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDetailsDto;
import io.arenadata.adbm.cli.configuration.properties.AdbProperties;
import io.arenadata.adbm.cli.configuration.properties.ClientAuthProperties;
import io.arenadata.adbm.cli.dto.ActionProcessRequestDto;
import io.arenadata.adbm.cli.dto.command.BackupConfigCreateDto;
import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.executor.AbstractCommandExecutor;
import io.arenadata.adbm.cli.factory.CliAdbmExceptionFactory;
import io.arenadata.adbm.cli.factory.LogicalBackupConfigRequestFactory;
import io.arenadata.adbm.cli.handler.CoreApiHandler;
import io.arenadata.adbm.cli.model.common.CommandType;
import io.arenadata.adbm.cli.service.CommandActionOutputResultProcessor;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.backup.BackupFormat;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;

import lombok.SneakyThrows;
import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LogicalBackupConfigCreateExecutor extends AbstractCommandExecutor<BackupConfigCreateDto> {
    private static final Logger log = LoggerFactory.getLogger(LogicalBackupConfigCreateExecutor.class);
    private final CommandActionOutputResultProcessor commandActionOutputResultProcessor;
    private final LogicalBackupConfigRequestFactory backupConfigRequestFactory;
    private final LogicalBackupConfigApi backupConfigApi;
    /**
     * Used only after a successful action, to parse the result string into the created
     * configuration.
     */
    private final ObjectMapper objectMapper;

    public LogicalBackupConfigCreateExecutor(CoreApiHandler coreApiHandler,
                                             CliAdbmExceptionFactory cliAdbmExceptionFactory,
                                             CommandActionOutputResultProcessor commandActionOutputResultProcessor,
                                             LogicalBackupConfigRequestFactory backupConfigRequestFactory,
                                             ClientAuthProperties clientAuthProperties,
                                             AdbProperties adbProperties,
                                             LogicalBackupConfigApi backupConfigApi,
                                             ClusterApi clusterApi,
                                             ObjectMapper objectMapper) {
        super(coreApiHandler, cliAdbmExceptionFactory, clusterApi, clientAuthProperties, adbProperties);
        this.commandActionOutputResultProcessor = commandActionOutputResultProcessor;
        this.backupConfigRequestFactory = backupConfigRequestFactory;
        this.backupConfigApi = backupConfigApi;
        this.objectMapper = objectMapper;
    }

    @Override
    @SneakyThrows
    public void execute(CommandContext<BackupConfigCreateDto> commandContext) {
        // The factory maps the CLI input onto the API request; it is logged before sending so the
        // exact payload is traceable.
        CreateLogicalBackupConfigRequestDto requestDto = backupConfigRequestFactory.create(commandContext.getRequest());
        log.info("Logical backup config request: {}", requestDto);
        // The inherited callCoreApi helper runs the lambda, which resolves the cluster id and the
        // user from the client credentials at call time.
        val action = callCoreApi(() ->
                backupConfigApi.postLogicalBackupConfig(getClusterId(), clientAuthProperties.getCredentials().getUser(), requestDto));
        val actionDetails = commandActionOutputResultProcessor.process(new ActionProcessRequestDto(action, getCommandType()));
        // The status is checked before parsing, because a failed action's result is error text and
        // not the configuration JSON expected below.
        if (ActionStatus.DONE != ActionStatus.fromValue(actionDetails.getActionData().getStatus())) {
            String resultMsg = String.format("Failed to create backup configuration: %s", actionDetails.getResult());
            throw cliAdbmExceptionFactory.create(InternalCoreApiCode.CORE_ERROR, resultMsg);
        }

        // readValue can throw a checked Jackson exception; @SneakyThrows on execute lets it escape
        // without being declared. If the result is not valid configuration JSON the command fails
        // here, after the configuration has already been created.
        LogicalBackupConfigDetailsDto createdConfig = objectMapper.readValue(actionDetails.getResult(), LogicalBackupConfigDetailsDto.class);
        // With %d a null id prints as "null" and does not fail; a non-integer id type would make
        // String.format throw.
        String resultMsg = String.format("Backup configuration %d created", createdConfig.getId());
        log.info(resultMsg);
        System.out.println(resultMsg);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.BACKUP_CONFIG_CREATE;
    }

    @Override
    public BackupFormat getBackupFormat() {
        return BackupFormat.LOGICAL;
    }

}
