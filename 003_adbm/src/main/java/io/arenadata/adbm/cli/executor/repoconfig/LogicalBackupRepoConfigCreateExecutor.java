/*
 * Implements the CLI command that creates a logical backup repository configuration.
 * LogicalBackupRepoConfigRequestFactory turns the command's request into an API DTO, which is
 * posted to the core API for the current cluster and user. The returned action is handed to
 * CommandActionOutputResultProcessor. When the processed action ends with status DONE, its result
 * text is read as JSON into the created configuration, and the configuration's id is reported in
 * the log and on standard output. Any other status becomes a CORE_ERROR exception carrying the
 * result text.
 */
package io.arenadata.adbm.cli.executor.repoconfig;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.api.backup.logical.client.ClusterApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalBackupRepositoryConfigApi;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupRepositoryConfigDto;
import io.arenadata.adbm.cli.configuration.properties.AdbProperties;
import io.arenadata.adbm.cli.configuration.properties.ClientAuthProperties;
import io.arenadata.adbm.cli.dto.ActionProcessRequestDto;
import io.arenadata.adbm.cli.dto.command.BackupRepoConfigCreateDto;
import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.executor.AbstractCommandExecutor;
import io.arenadata.adbm.cli.factory.CliAdbmExceptionFactory;
import io.arenadata.adbm.cli.factory.LogicalBackupRepoConfigRequestFactory;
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
public class LogicalBackupRepoConfigCreateExecutor extends AbstractCommandExecutor<BackupRepoConfigCreateDto> {
    private final CommandActionOutputResultProcessor commandActionOutputResultProcessor;
    private final LogicalBackupRepoConfigRequestFactory configRequestFactory;
    private final LogicalBackupRepositoryConfigApi repositoryConfigApi;
    /**
     * Used only to read the action's result text back into a LogicalBackupRepositoryConfigDto on
     * the success path.
     */
    private final ObjectMapper objectMapper;

    public LogicalBackupRepoConfigCreateExecutor(CoreApiHandler coreApiHandler,
                                                 CliAdbmExceptionFactory cliAdbmExceptionFactory,
                                                 CommandActionOutputResultProcessor commandActionOutputResultProcessor,
                                                 LogicalBackupRepoConfigRequestFactory configRequestFactory,
                                                 ClientAuthProperties clientAuthProperties,
                                                 AdbProperties adbProperties,
                                                 LogicalBackupRepositoryConfigApi repositoryConfigApi,
                                                 ClusterApi clusterApi,
                                                 ObjectMapper objectMapper) {
        // The base class keeps the handler, exception factory, cluster API and properties. execute
        // relies on the inherited clientAuthProperties, cliAdbmExceptionFactory and getClusterId,
        // none of which are declared here.
        super(coreApiHandler, cliAdbmExceptionFactory, clusterApi, clientAuthProperties, adbProperties);
        this.commandActionOutputResultProcessor = commandActionOutputResultProcessor;
        this.configRequestFactory = configRequestFactory;
        this.repositoryConfigApi = repositoryConfigApi;
        this.objectMapper = objectMapper;
    }

    /**
     * SneakyThrows lets the checked exception that readValue can throw on malformed JSON leave
     * execute without a throws clause.
     */
    @SneakyThrows
    @Override
    public void execute(CommandContext<BackupRepoConfigCreateDto> commandContext) {
        val requestDto = configRequestFactory.create(commandContext.getRequest());
        log.info("Logical backup repo config request: {}", requestDto);
        // The call is wrapped in the inherited callCoreApi and carries the cluster id and the
        // configured user name alongside the built DTO.
        val action = callCoreApi(() -> repositoryConfigApi.postLogicalBackupRepositoryConfigs(getClusterId(),
                clientAuthProperties.getCredentials().getUser(), requestDto));
        val actionDetails = commandActionOutputResultProcessor.process(new ActionProcessRequestDto(action, getCommandType()));
        // Any status other than DONE counts as failure. The check comes before parsing, so a
        // failed action's result text goes into the error message instead of being read as a
        // configuration.
        if (ActionStatus.DONE != ActionStatus.fromValue(actionDetails.getActionData().getStatus())) {
            val resultMsg = String.format("Failed to create backup repository configuration: %s", actionDetails.getResult());
            throw cliAdbmExceptionFactory.create(InternalCoreApiCode.CORE_ERROR, resultMsg);
        }
        // Reached only after a DONE status; the result string must deserialize into
        // LogicalBackupRepositoryConfigDto, whose id is then reported.
        val createdConfig = objectMapper.readValue(actionDetails.getResult(), LogicalBackupRepositoryConfigDto.class);
        // For example, a created configuration with id 12 gives "Backup repository configuration
        // 12 created", written both to the log and to standard output.
        val resultMsg = String.format("Backup repository configuration %d created", createdConfig.getId());
        log.info(resultMsg);
        System.out.println(resultMsg);
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.BACKUP_REPO_CONFIG_CREATE;
    }

    @Override
    public BackupFormat getBackupFormat() {
        return BackupFormat.LOGICAL;
    }
}
