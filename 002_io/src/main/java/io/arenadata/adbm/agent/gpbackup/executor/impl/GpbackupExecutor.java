/*
 * Turns a GpbackupRequest into a single gpbackup shell command line, while the base class runs it
 * and maps the exit code to a status. Only the database name is checked; every other option goes
 * to LogicalBackupCommandBuilder under its gpbackup flag name, and the builder decides how each
 * value is rendered. The command ends with an echo of the shell's exit status, so the output
 * carries a marker line. Registered as a Spring service so it can be injected with the shared
 * process executor.
 */
package io.arenadata.adbm.agent.gpbackup.executor.impl;

import io.arenadata.adbm.agent.gpbackup.command.LogicalBackupCommandBuilder;
import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessContext;
import io.arenadata.adbm.agent.gpbackup.dto.request.GpbackupRequest;
import io.arenadata.adbm.agent.gpbackup.executor.AbstractLogicalBackupRequestExecutor;
import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandType;
import io.arenadata.adbm.agent.gpbackup.process.GpbackupProcessExecutor;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class GpbackupExecutor extends AbstractLogicalBackupRequestExecutor<GpbackupRequest> {

    public GpbackupExecutor(GpbackupProcessExecutor processExecutor) {
        super(processExecutor);
    }

    @Override
    protected void validate(GpbackupRequest request) {
        // With commons-lang3, Validate.notEmpty throws NullPointerException for null and
        // IllegalArgumentException for an empty string; the message names the CLI flag "dbname"
        // rather than the Java field.
        Validate.notEmpty(request.getDbName(), String.format("Request attribute %s must not be empty", "dbname"));
    }

    @Override
    protected GpbackupProcessContext createCommand(GpbackupRequest request) {
        // Options are appended in the listed order, each keyed by its gpbackup flag; the ';' makes
        // the echo run whether gpbackup succeeds or fails, and $? then prints gpbackup's own exit
        // status, e.g. logicalBackupCommandExitCode=0 on success, so that status is carried in
        // that printed line.
        String command = new LogicalBackupCommandBuilder("gpbackup")
                .addArgument("dbname", request.getDbName())
                .addArgument("backup-dir", request.getRepoPath())
                .addArgument("data-only", request.getIsDataOnly())
                .addArgument("debug", request.getIsDebug())
                .addArgument("compression-level", request.getCompressionLevel())
                .addArgument("compression-type", request.getCompressionType())
                .addArgument("copy-queue-size", request.getCopyQueueSize())
                .addArgument("exclude-schema", request.getExcludeSchema())
                .addArgument("exclude-table", request.getExcludeTable())
                .addArgument("exclude-schema-file", request.getExcludeSchemaFile())
                .addArgument("exclude-table-file", request.getExcludeTableFile())
                .addArgument("include-schema", request.getIncludeSchema())
                .addArgument("include-table", request.getIncludeTable())
                .addArgument("include-schema-file", request.getIncludeSchemaFile())
                .addArgument("include-table-file", request.getIncludeTableFile())
                .addArgument("incremental", request.getIsIncremental())
                .addArgument("jobs", request.getJobs())
                .addArgument("leaf-partition-data", request.getIsLeafPartitionData())
                .addArgument("metadata-only", request.getIsMetadataOnly())
                .addArgument("no-compression", request.getIsNoCompression())
                .addArgument("no-inherits", request.getIsNoInherits())
                .addArgument("no-history", request.getIsNoHistory())
                .addArgument("plugin-config", request.getPluginConfig())
                .addArgument("single-data-file", request.getIsSingleDataFile())
                .addArgument("with-stats", request.getIsWithStats())
                .addArgument("without-globals", request.getIsWithoutGlobals())
                .addArgument("verbose", request.getIsVerbose())
                .addPostfix(" ; echo logicalBackupCommandExitCode=$?")
                .build();
        // The operation id and GPBACKUP type travel with the command so the process layer can
        // relate output to this request.
        return new GpbackupProcessContext(request.getOperationId(), getCommandType(), command);
    }

    @Override
    public LogicalBackupCommandType getCommandType() {
        // Identifies this executor as the handler for gpbackup requests.
        return LogicalBackupCommandType.GPBACKUP;
    }
}
