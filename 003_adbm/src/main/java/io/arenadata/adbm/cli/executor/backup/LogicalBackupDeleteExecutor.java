/*
 * Deletes logical backups of the configured cluster. It sends the request's backup name and before
 * value to the core API, passes the returned action to the output processor, and checks that the
 * action ended DONE. On success it prints and logs a completion line naming the backup. Any other
 * status throws a CORE_ERROR exception with the action result.
 */
package io.arenadata.adbm.cli.executor.backup;

import io.arenadata.adbm.api.backup.logical.client.ClusterApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalBackupApi;
import io.arenadata.adbm.api.backup.logical.model.ActionDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.ActionDto;
import io.arenadata.adbm.cli.configuration.properties.AdbProperties;
import io.arenadata.adbm.cli.configuration.properties.ClientAuthProperties;
import io.arenadata.adbm.cli.dto.ActionProcessRequestDto;
import io.arenadata.adbm.cli.dto.command.BackupDeleteDto;
import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.executor.AbstractCommandExecutor;
import io.arenadata.adbm.cli.factory.CliAdbmExceptionFactory;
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
public class LogicalBackupDeleteExecutor extends AbstractCommandExecutor<BackupDeleteDto> {
    private final CommandActionOutputResultProcessor commandActionOutputResultProcessor;
    private final LogicalBackupApi logicalBackupApi;

    public LogicalBackupDeleteExecutor(CoreApiHandler coreApiHandler,
                                       CliAdbmExceptionFactory cliAdbmExceptionFactory,
                                       CommandActionOutputResultProcessor commandActionOutputResultProcessor,
                                       ClientAuthProperties clientAuthProperties,
                                       AdbProperties adbProperties,
                                       LogicalBackupApi logicalBackupApi,
                                       ClusterApi clusterApi) {
        super(coreApiHandler, cliAdbmExceptionFactory, clusterApi, clientAuthProperties, adbProperties);
        this.commandActionOutputResultProcessor = commandActionOutputResultProcessor;
        this.logicalBackupApi = logicalBackupApi;
    }

    /**
     * SneakyThrows lets checked exceptions raised during execution leave execute undeclared.
     */
    @SneakyThrows
    @Override
    public void execute(CommandContext<BackupDeleteDto> commandContext) {
        // The name and the before value are passed through unchanged; the core API decides which
        // backups they select.
        ActionDto action = callCoreApi(() -> logicalBackupApi.deleteLogicalBackup(
                getClusterId(),
                clientAuthProperties.getCredentials().getUser(),
                commandContext.getRequest().getBackupName(),
                commandContext.getRequest().getBefore()));

        // The processor yields the action details, whose status decides success.
        ActionDetailsDto actionDetails = commandActionOutputResultProcessor.process(new ActionProcessRequestDto(action, getCommandType()));

        // A status other than DONE ends the command with an exception. For example, backup "b1"
        // with result "locked" gives "Failed to delete backup b1: locked".
        if (ActionStatus.DONE != ActionStatus.fromValue(actionDetails.getActionData().getStatus())) {
            String resultMsg = String.format("Failed to delete backup %s: %s",
                    commandContext.getRequest().getBackupName(),
                    actionDetails.getResult());
            throw cliAdbmExceptionFactory.create(InternalCoreApiCode.CORE_ERROR, resultMsg);
        }

        // Reached only after DONE; for "b1" this prints "Deletion of b1 completed". If no name was
        // given, String.format writes "null" in its place.
        String resultMsg = String.format("Deletion of %s completed", commandContext.getRequest().getBackupName());
        log.info(resultMsg);
        System.out.println(resultMsg);
    }

    /**
     * Identifies this executor as the logical backup deletion command.
     */
    @Override
    public CommandType getCommandType() {
        return CommandType.BACKUP_DELETE;
    }

    @Override
    public BackupFormat getBackupFormat() {
        return BackupFormat.LOGICAL;
    }
}
