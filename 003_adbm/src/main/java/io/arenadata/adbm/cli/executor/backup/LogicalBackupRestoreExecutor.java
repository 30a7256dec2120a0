/*
 * Runs the logical backup restore command. It builds a restore request from the command's
 * BackupRestoreDto, posts it to the logical restore API for the current cluster on behalf of the
 * configured user, and passes the returned action to the output processor. The success message is
 * reached only when the processed action's status converts to DONE. Any other status becomes an
 * exception carrying the backup name and the action's result text. The two getters register this
 * executor as the BACKUP_RESTORE command for the LOGICAL format.
 */
package io.arenadata.adbm.cli.executor.backup;

import io.arenadata.adbm.api.backup.logical.client.ClusterApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalRestoreApi;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.cli.configuration.properties.AdbProperties;
import io.arenadata.adbm.cli.configuration.properties.ClientAuthProperties;
import io.arenadata.adbm.cli.dto.ActionProcessRequestDto;
import io.arenadata.adbm.cli.dto.command.BackupRestoreDto;
import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.executor.AbstractCommandExecutor;
import io.arenadata.adbm.cli.factory.CliAdbmExceptionFactory;
import io.arenadata.adbm.cli.factory.LogicalRestoreRequestFactory;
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
public class LogicalBackupRestoreExecutor extends AbstractCommandExecutor<BackupRestoreDto> {
    private static final Logger log = LoggerFactory.getLogger(LogicalBackupRestoreExecutor.class);
    /**
     * Turns the action returned by the core API into details that expose the action's status and
     * its result text, which execute checks afterwards.
     */
    private final CommandActionOutputResultProcessor commandActionOutputResultProcessor;
    private final LogicalRestoreRequestFactory restoreRequestFactory;
    private final LogicalRestoreApi logicalRestoreApi;

    public LogicalBackupRestoreExecutor(CoreApiHandler coreApiHandler,
                                        CliAdbmExceptionFactory cliAdbmExceptionFactory,
                                        CommandActionOutputResultProcessor commandActionOutputResultProcessor,
                                        LogicalRestoreRequestFactory restoreRequestFactory,
                                        ClientAuthProperties clientAuthProperties,
                                        AdbProperties adbProperties,
                                        LogicalRestoreApi logicalRestoreApi,
                                        ClusterApi clusterApi) {
        super(coreApiHandler, cliAdbmExceptionFactory, clusterApi, clientAuthProperties, adbProperties);
        this.commandActionOutputResultProcessor = commandActionOutputResultProcessor;
        this.restoreRequestFactory = restoreRequestFactory;
        this.logicalRestoreApi = logicalRestoreApi;
    }

    @Override
    @SneakyThrows
    public void execute(CommandContext<BackupRestoreDto> commandContext) {
        // The request is built and logged before any remote call, so a failure in the factory
        // stops the command before anything reaches the core API.
        CreateLogicalRestoreRequestDto requestDto = restoreRequestFactory.create(commandContext.getRequest());
        log.info("Logical restore creation request: {}", requestDto);
        // The call is passed as a lambda to the inherited callCoreApi helper, so the cluster id
        // and user are read only when that helper runs it.
        val action = callCoreApi(() ->
                logicalRestoreApi.postLogicalRestore(getClusterId(), clientAuthProperties.getCredentials().getUser(), requestDto));
        // The command type travels with the action so the processor knows which command produced
        // it.
        val actionDetails = commandActionOutputResultProcessor.process(new ActionProcessRequestDto(action, getCommandType()));
        // fromValue converts the raw status value; any value other than DONE takes the failure
        // branch, so success is printed only for a finished action.
        if (ActionStatus.DONE != ActionStatus.fromValue(actionDetails.getActionData().getStatus())) {
            String resultMsg = String.format("Failed to restore backup %s: %s", commandContext.getRequest().getBackupName(), actionDetails.getResult());
            // The failure is reported under the CORE_ERROR code with the backup name and the
            // core's result text, and the success lines below are skipped.
            throw cliAdbmExceptionFactory.create(InternalCoreApiCode.CORE_ERROR, resultMsg);
        }

        // The message is both logged and printed to standard output, so the CLI user sees the
        // outcome even when logs go elsewhere.
        String resultMsg = String.format("Restore of %s completed", commandContext.getRequest().getBackupName());
        log.info(resultMsg);
        System.out.println(resultMsg);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.BACKUP_RESTORE;
    }

    @Override
    public BackupFormat getBackupFormat() {
        return BackupFormat.LOGICAL;
    }

}
