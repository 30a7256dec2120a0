/*
 * Fetches the report for one logical backup of the configured cluster, named by the request, and
 * prints it in the format the user chose. TEXT prints only the report string from the response,
 * while JSON prints the whole response pretty-printed. A failed API call surfaces as the exception
 * built in callCoreApi.
 */
package io.arenadata.adbm.cli.executor.backup;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.api.backup.logical.client.ClusterApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalBackupApi;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupReportDto;
import io.arenadata.adbm.cli.configuration.properties.AdbProperties;
import io.arenadata.adbm.cli.configuration.properties.ClientAuthProperties;
import io.arenadata.adbm.cli.dto.command.BackupReportDto;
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
public class LogicalBackupReportExecutor extends AbstractCommandExecutor<BackupReportDto> {
    private final LogicalBackupApi logicalBackupApi;
    private final ObjectMapper objectMapper;

    public LogicalBackupReportExecutor(CoreApiHandler coreApiHandler,
                                       CliAdbmExceptionFactory cliAdbmExceptionFactory,
                                       ClientAuthProperties clientAuthProperties,
                                       AdbProperties adbProperties,
                                       LogicalBackupApi logicalBackupApi,
                                       ClusterApi clusterApi,
                                       ObjectMapper objectMapper) {
        super(coreApiHandler, cliAdbmExceptionFactory, clusterApi, clientAuthProperties, adbProperties);
        this.logicalBackupApi = logicalBackupApi;
        this.objectMapper = objectMapper;
    }

    @SneakyThrows
    @Override
    public void execute(CommandContext<BackupReportDto> commandContext) {
        // getClusterId runs inside the supplier and calls the cluster API before the report is
        // requested.
        LogicalBackupReportDto logicalBackupReportDto = callCoreApi(() -> logicalBackupApi.getLogicalBackupReport(
                getClusterId(),
                clientAuthProperties.getCredentials().getUser(),
                commandContext.getRequest().getBackupName()
        ));

        log.info("Got logical backup report: {}", logicalBackupReportDto);

        // The switch expression covers both formats with no default, so the compiler requires
        // every enum constant to be handled; a new format will not compile until a branch is
        // added. A null output format throws NullPointerException here.
        String output = switch (commandContext.getRequest().getOutputFormat()) {
            case TEXT -> logicalBackupReportDto.getReport();
            case JSON -> objectMapper.writerWithDefaultPrettyPrinter()
                    .writeValueAsString(logicalBackupReportDto);
        };

        // With TEXT and a null report string, println prints "null".
        System.out.println(output);
    }

    /**
     * Identifies this executor as the logical backup report command.
     */
    @Override
    public CommandType getCommandType() {
        return CommandType.BACKUP_REPORT;
    }

    @Override
    public BackupFormat getBackupFormat() {
        return BackupFormat.LOGICAL;
    }
}
