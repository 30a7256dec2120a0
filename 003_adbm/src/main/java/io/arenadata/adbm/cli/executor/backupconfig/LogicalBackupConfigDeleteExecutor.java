/*
 * Runs the delete command for a logical backup configuration. The config id is taken straight from
 * BackupConfigDeleteDto, with no request factory, and sent to the backup config API for the
 * current cluster and user. The returned action goes through the output processor. A status other
 * than DONE throws with the config id and the core's result text; otherwise a completion message
 * is logged and printed. The getters register the executor as BACKUP_CONFIG_DELETE for the LOGICAL
 * format.
 */
package io.arenadata.adbm.cli.executor.backupconfig;

import io.arenadata.adbm.api.backup.logical.client.ClusterApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalBackupConfigApi;
import io.arenadata.adbm.cli.configuration.properties.AdbProperties;
import io.arenadata.adbm.cli.configuration.properties.ClientAuthProperties;
import io.arenadata.adbm.cli.dto.ActionProcessRequestDto;
import io.arenadata.adbm.cli.dto.command.BackupConfigDeleteDto;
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
import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LogicalBackupConfigDeleteExecutor extends AbstractCommandExecutor<BackupConfigDeleteDto> {
    private static final Logger log = LoggerFactory.getLogger(LogicalBackupConfigDeleteExecutor.class);
    private final CommandActionOutputResultProcessor commandActionOutputResultProcessor;
    private final LogicalBackupConfigApi backupConfigApi;

    public LogicalBackupConfigDeleteExecutor(CoreApiHandler coreApiHandler,
                                             CliAdbmExceptionFactory cliAdbmExceptionFactory,
                                             CommandActionOutputResultProcessor commandActionOutputResultProcessor,
                                             ClientAuthProperties clientAuthProperties,
                                             AdbProperties adbProperties,
                                             LogicalBackupConfigApi backupConfigApi,
                                             ClusterApi clusterApi) {
        super(coreApiHandler, cliAdbmExceptionFactory, clusterApi, clientAuthProperties, adbProperties);
        this.commandActionOutputResultProcessor = commandActionOutputResultProcessor;
        this.backupConfigApi = backupConfigApi;
    }

    @Override
    @SneakyThrows
    public void execute(CommandContext<BackupConfigDeleteDto> commandContext) {
        // The delete call is run through the inherited callCoreApi helper; the config id is read
        // from the request inside the lambda, so the DTO is consulted when the call actually runs.
        val action = callCoreApi(() ->
                backupConfigApi.deleteLogicalBackupConfigById(getClusterId(),
                        clientAuthProperties.getCredentials().getUser(), commandContext.getRequest().getConfigId()));
        // Even a delete returns an action, so it is processed like the create and restore commands
        // before its outcome is known.
        val actionDetails = commandActionOutputResultProcessor.process(new ActionProcessRequestDto(action, getCommandType()));
        // Only a DONE status counts as success; any other status, for example a rejected delete,
        // is turned into an exception below.
        if (ActionStatus.DONE != ActionStatus.fromValue(actionDetails.getActionData().getStatus())) {
            // %d needs an integer-typed config id; a null id formats as "null".
            String resultMsg = String.format("Failed to delete backup configuration %d: %s", commandContext.getRequest().getConfigId(), actionDetails.getResult());
            throw cliAdbmExceptionFactory.create(InternalCoreApiCode.CORE_ERROR, resultMsg);
        }

        // Reached only after the status check passes; logged and printed so the CLI user sees the
        // result.
        String resultMsg = String.format("Deletion of %d completed", commandContext.getRequest().getConfigId());
        log.info(resultMsg);
        System.out.println(resultMsg);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.BACKUP_CONFIG_DELETE;
    }

    @Override
    public BackupFormat getBackupFormat() {
        return BackupFormat.LOGICAL;
    }

}
