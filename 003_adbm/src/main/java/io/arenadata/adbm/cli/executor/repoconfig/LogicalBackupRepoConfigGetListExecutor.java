/*
 * Implements the CLI list command for logical backup repository configurations, fetching either
 * one configuration or all of them for the current cluster and user. A non-null config id in the
 * request selects the single-item call; a null id selects the list call. Either response is logged
 * and printed to standard output as pretty-printed JSON through the injected ObjectMapper. Unlike
 * the create and delete executors, no action is processed and no status is checked; the response
 * is printed as the API returns it.
 */
package io.arenadata.adbm.cli.executor.repoconfig;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.api.backup.logical.client.ClusterApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalBackupRepositoryConfigApi;
import io.arenadata.adbm.cli.configuration.properties.AdbProperties;
import io.arenadata.adbm.cli.configuration.properties.ClientAuthProperties;
import io.arenadata.adbm.cli.dto.command.BackupRepoConfigListParamDto;
import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.executor.AbstractCommandExecutor;
import io.arenadata.adbm.cli.factory.CliAdbmExceptionFactory;
import io.arenadata.adbm.cli.handler.CoreApiHandler;
import io.arenadata.adbm.cli.model.common.CommandType;
import io.arenadata.adbm.common.model.backup.BackupFormat;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class LogicalBackupRepoConfigGetListExecutor extends AbstractCommandExecutor<BackupRepoConfigListParamDto> {
    private final LogicalBackupRepositoryConfigApi repositoryConfigApi;
    /**
     * Serializes the API response for printing; the default pretty printer produces indented,
     * multi-line JSON.
     */
    private final ObjectMapper objectMapper;

    public LogicalBackupRepoConfigGetListExecutor(CoreApiHandler coreApiHandler,
                                                  CliAdbmExceptionFactory cliAdbmExceptionFactory,
                                                  ClientAuthProperties clientAuthProperties,
                                                  AdbProperties adbProperties,
                                                  LogicalBackupRepositoryConfigApi repositoryConfigApi,
                                                  ClusterApi clusterApi,
                                                  ObjectMapper objectMapper) {
        // The cluster id and client credentials used below come from the base class, not from
        // fields declared here.
        super(coreApiHandler, cliAdbmExceptionFactory, clusterApi, clientAuthProperties, adbProperties);
        this.repositoryConfigApi = repositoryConfigApi;
        this.objectMapper = objectMapper;
    }

    /**
     * SneakyThrows lets the checked exception that writeValueAsString can throw leave execute
     * without a throws clause.
     */
    @SneakyThrows
    @Override
    public void execute(CommandContext<BackupRepoConfigListParamDto> commandContext) {
        // The id is optional. Given, for example, 3, only configuration 3 is fetched and printed;
        // absent, the list call is used instead.
        if (null != commandContext.getRequest().getConfigId()) {
            val repositoryConfig = callCoreApi(() -> repositoryConfigApi.getLogicalBackupRepositoryConfig(getClusterId(),
                    clientAuthProperties.getCredentials().getUser(), commandContext.getRequest().getConfigId()));

            log.info("Got logical backup repo config by id: {}", repositoryConfig);
            System.out.println(objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(repositoryConfig));
        } else {
            // With no id there is no filter, so every configuration the core API returns for this
            // cluster and user is logged and printed.
            val repositoryConfigs = callCoreApi(() -> repositoryConfigApi.getLogicalBackupRepositoryConfigs(getClusterId(),
                    clientAuthProperties.getCredentials().getUser()));

            log.info("Got logical backup repo configs: {}", repositoryConfigs);
            System.out.println(objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(repositoryConfigs));
        }
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.BACKUP_REPO_CONFIG_LIST;
    }

    @Override
    public BackupFormat getBackupFormat() {
        return BackupFormat.LOGICAL;
    }
}
