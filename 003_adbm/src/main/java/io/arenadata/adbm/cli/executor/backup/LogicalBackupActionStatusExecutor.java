/*
 * Shows the details of one backup action. It asks the core API for the action named by the
 * request's action id, on behalf of the configured user. It then logs the result and prints it to
 * standard output as pretty-printed JSON. A failed API call surfaces as the exception built in
 * callCoreApi.
 */
package io.arenadata.adbm.cli.executor.backup;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.api.backup.logical.client.ActionsApi;
import io.arenadata.adbm.api.backup.logical.client.ClusterApi;
import io.arenadata.adbm.api.backup.logical.model.ActionDetailsDto;
import io.arenadata.adbm.cli.configuration.properties.AdbProperties;
import io.arenadata.adbm.cli.configuration.properties.ClientAuthProperties;
import io.arenadata.adbm.cli.dto.command.BackupStatusDto;
import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.executor.AbstractCommandExecutor;
import io.arenadata.adbm.cli.factory.CliAdbmExceptionFactory;
import io.arenadata.adbm.cli.handler.CoreApiHandler;
import io.arenadata.adbm.cli.model.common.CommandType;
import io.arenadata.adbm.common.model.backup.BackupFormat;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class LogicalBackupActionStatusExecutor extends AbstractCommandExecutor<BackupStatusDto> {
    private final ActionsApi actionsApi;
    private final ObjectMapper objectMapper;

    public LogicalBackupActionStatusExecutor(CoreApiHandler coreApiHandler,
                                             CliAdbmExceptionFactory cliAdbmExceptionFactory,
                                             ClientAuthProperties clientAuthProperties,
                                             ActionsApi actionsApi,
                                             ObjectMapper objectMapper,
                                             ClusterApi clusterApi,
                                             AdbProperties adbProperties) {
        super(coreApiHandler, cliAdbmExceptionFactory, clusterApi, clientAuthProperties, adbProperties);
        this.actionsApi = actionsApi;
        this.objectMapper = objectMapper;
    }

    /**
     * SneakyThrows lets the checked exception from writeValueAsString escape execute without a
     * throws clause.
     */
    @SneakyThrows
    @Override
    public void execute(CommandContext<BackupStatusDto> commandContext) {
        // The third argument is passed as null, and the request's isAll flag is forwarded
        // unchanged; the core API interprets both.
        ActionDetailsDto actionDetailsDto = callCoreApi(() -> actionsApi.getActionDetails(
                commandContext.getRequest().getActionId(),
                clientAuthProperties.getCredentials().getUser(),
                null,
                commandContext.getRequest().isAll()));

        log.info("Got action details: {}", actionDetailsDto);

        // Output goes to stdout, separate from the log line above, so the printed JSON is the
        // command's visible result.
        System.out.println(objectMapper.writerWithDefaultPrettyPrinter()
                .writeValueAsString(actionDetailsDto));
    }

    /**
     * The command type and backup format together describe what this executor serves: the logical
     * backup action status.
     */
    @Override
    public CommandType getCommandType() {
        return CommandType.BACKUP_ACTION_STATUS;
    }

    @Override
    public BackupFormat getBackupFormat() {
        return BackupFormat.LOGICAL;
    }
}
