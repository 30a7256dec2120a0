/*
 * Runs the backup configuration list command for the LOGICAL format. If BackupConfigListParamDto
 * carries a config id, one configuration is fetched by that id. Without one, all configurations of
 * the current cluster visible to the configured user are fetched. In both cases the response is
 * logged and printed to standard output as pretty-printed JSON through the shared ObjectMapper.
 * Unlike the create and delete executors, no action is processed and no status is checked, so
 * whatever the API returns is printed as is.
 */
package io.arenadata.adbm.cli.executor.backupconfig;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.api.backup.logical.client.ClusterApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalBackupConfigApi;
import io.arenadata.adbm.cli.configuration.properties.AdbProperties;
import io.arenadata.adbm.cli.configuration.properties.ClientAuthProperties;
import io.arenadata.adbm.cli.dto.command.BackupConfigListParamDto;
import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.executor.AbstractCommandExecutor;
import io.arenadata.adbm.cli.factory.CliAdbmExceptionFactory;
import io.arenadata.adbm.cli.handler.CoreApiHandler;
import io.arenadata.adbm.cli.model.common.CommandType;
import io.arenadata.adbm.common.model.backup.BackupFormat;

import lombok.SneakyThrows;
import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LogicalBackupConfigGetListExecutor extends AbstractCommandExecutor<BackupConfigListParamDto> {
    private static final Logger log = LoggerFactory.getLogger(LogicalBackupConfigGetListExecutor.class);
    private final LogicalBackupConfigApi logicalBackupConfigApi;
    /**
     * Serializes the API response for printing; the pretty printer spreads the JSON over indented
     * lines.
     */
    private final ObjectMapper objectMapper;

    public LogicalBackupConfigGetListExecutor(CoreApiHandler coreApiHandler,
                                              CliAdbmExceptionFactory cliAdbmExceptionFactory,
                                              ClientAuthProperties clientAuthProperties,
                                              AdbProperties adbProperties,
                                              LogicalBackupConfigApi logicalBackupConfigApi,
                                              ClusterApi clusterApi,
                                              ObjectMapper objectMapper) {
        super(coreApiHandler, cliAdbmExceptionFactory, clusterApi, clientAuthProperties, adbProperties);
        this.logicalBackupConfigApi = logicalBackupConfigApi;
        this.objectMapper = objectMapper;
    }

    @Override
    @SneakyThrows
    public void execute(CommandContext<BackupConfigListParamDto> commandContext) {
        // A present config id narrows the command to a single configuration; a null id falls
        // through to the full listing.
        if (commandContext.getRequest().getConfigId() != null) {
            // This call takes the config id first and the cluster id second, unlike the list call
            // below; swapping them would silently query the wrong resource.
            val logicalBackupConfigDetails =
                    callCoreApi(() -> logicalBackupConfigApi
                            .getLogicalBackupConfig(commandContext.getRequest().getConfigId(),
                                    getClusterId(), clientAuthProperties.getCredentials().getUser()));
            log.info("Got logical backup config details: {}", logicalBackupConfigDetails);
            // writeValueAsString can throw a checked Jackson exception, which @SneakyThrows on
            // execute lets propagate undeclared.
            System.out.println(objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(logicalBackupConfigDetails));
        } else {
            // No id given, so every configuration for the cluster and user is requested through
            // the inherited callCoreApi helper.
            val logicalBackupConfigs =
                    callCoreApi(() -> logicalBackupConfigApi
                            .getLogicalBackupConfigs(getClusterId(),
                                    clientAuthProperties.getCredentials().getUser()));
            log.info("Got logical backup configs: {}", logicalBackupConfigs);
            // The whole collection is printed as one JSON document, so an empty result prints as
            // an empty JSON value rather than a message.
            System.out.println(objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(logicalBackupConfigs));
        }
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.BACKUP_CONFIG_LIST;
    }

    @Override
    public BackupFormat getBackupFormat() {
        return BackupFormat.LOGICAL;
    }

}
