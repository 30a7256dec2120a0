/*
 * Implements the CLI command that deletes one logical backup repository configuration by the id
 * given in the command request. The delete call goes to the core API with the current cluster id
 * and configured user. The returned action is passed, with this executor's command type, to
 * CommandActionOutputResultProcessor. Unless the processed action reports status DONE, a
 * CORE_ERROR exception is thrown whose message names the id and the action's result text.
 * Otherwise a completion message is logged and printed; nothing is parsed from the result.
 */
package io.arenadata.adbm.cli.executor.repoconfig;

import io.arenadata.adbm.api.backup.logical.client.ClusterApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalBackupRepositoryConfigApi;
import io.arenadata.adbm.cli.configuration.properties.AdbProperties;
import io.arenadata.adbm.cli.configuration.properties.ClientAuthProperties;
import io.arenadata.adbm.cli.dto.ActionProcessRequestDto;
import io.arenadata.adbm.cli.dto.command.BackupRepoConfigDeleteDto;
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
import lombok.val;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class LogicalBackupRepoConfigDeleteExecutor extends AbstractCommandExecutor<BackupRepoConfigDeleteDto> {
    private final CommandActionOutputResultProcessor commandActionOutputResultProcessor;
    private final LogicalBackupRepositoryConfigApi backupRepositoryConfigApi;

    public LogicalBackupRepoConfigDeleteExecutor(CoreApiHandler coreApiHandler,
                                                 CliAdbmExceptionFactory cliAdbmExceptionFactory,
                                                 CommandActionOutputResultProcessor commandActionOutputResultProcessor,
                                                 ClientAuthProperties clientAuthProperties,
                                                 AdbProperties adbProperties,
                                                 LogicalBackupRepositoryConfigApi backupRepositoryConfigApi,
                                                 ClusterApi clusterApi) {
        // The base class holds the handler, exception factory, cluster API and properties that
        // execute uses through inherited members.
        super(coreApiHandler, cliAdbmExceptionFactory, clusterApi, clientAuthProperties, adbProperties);
        this.commandActionOutputResultProcessor = commandActionOutputResultProcessor;
        this.backupRepositoryConfigApi = backupRepositoryConfigApi;
    }

    /**
     * SneakyThrows lets checked exceptions raised inside execute propagate without being declared.
     */
    @SneakyThrows
    @Override
    public void execute(CommandContext<BackupRepoConfigDeleteDto> commandContext) {
        // The config id is taken straight from the request and passed unchanged; the same getter
        // is read again for both messages below.
        val action = callCoreApi(() -> backupRepositoryConfigApi.deleteLogicalBackupRepositoryConfig(getClusterId(),
                clientAuthProperties.getCredentials().getUser(), commandContext.getRequest().getConfigId()));
        val actionDetails = commandActionOutputResultProcessor.process(new ActionProcessRequestDto(action,
                getCommandType()));
        // Every status other than DONE is treated as failure, so only a DONE action produces the
        // completion message.
        if (ActionStatus.DONE != ActionStatus.fromValue(actionDetails.getActionData().getStatus())) {
            // With id 5 and result text "not found", the message reads "Failed to delete backup
            // repository configuration 5: not found". The %d conversion needs the id to be an
            // integral type.
            val resultMsg = String.format("Failed to delete backup repository configuration %d: %s",
                    commandContext.getRequest().getConfigId(),
                    actionDetails.getResult());
            throw cliAdbmExceptionFactory.create(InternalCoreApiCode.CORE_ERROR, resultMsg);
        }
        // On success, id 5 gives "Deletion of 5 completed" in both the log and standard output.
        var resultMsg = String.format("Deletion of %d completed", commandContext.getRequest().getConfigId());
        log.info(resultMsg);
        System.out.println(resultMsg);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.BACKUP_REPO_CONFIG_DELETE;
    }

    @Override
    public BackupFormat getBackupFormat() {
        return BackupFormat.LOGICAL;
    }
}
