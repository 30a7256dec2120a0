/*
 * Turns a GprestoreRequest into a single gprestore shell command line, while the base class runs
 * it and maps the exit code to a status. The backup name is the one required value, passed as the
 * timestamp flag; all other options go to LogicalBackupCommandBuilder under their gprestore flag
 * names, and the builder decides how each value is rendered. As with backup, an exit-status echo
 * is appended so the output carries a marker line. Registered as a Spring service sharing the
 * injected process executor.
 */
package io.arenadata.adbm.agent.gpbackup.executor.impl;

import io.arenadata.adbm.agent.gpbackup.command.LogicalBackupCommandBuilder;
import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessContext;
import io.arenadata.adbm.agent.gpbackup.dto.request.GprestoreRequest;
import io.arenadata.adbm.agent.gpbackup.executor.AbstractLogicalBackupRequestExecutor;
import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandType;
import io.arenadata.adbm.agent.gpbackup.process.GpbackupProcessExecutor;

import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Service;

@Service
public class GprestoreExecutor extends AbstractLogicalBackupRequestExecutor<GprestoreRequest> {

    public GprestoreExecutor(GpbackupProcessExecutor processExecutor) {
        super(processExecutor);
    }

    @Override
    protected void validate(GprestoreRequest request) {
        // The message says "timestamp" because the backup name is what gets passed as the
        // --timestamp flag; commons-lang3 throws NullPointerException for null and
        // IllegalArgumentException for an empty value.
        Validate.notEmpty(request.getBackupName(), String.format("Request attribute %s must not be empty", "timestamp"));
    }

    @Override
    protected GpbackupProcessContext createCommand(GprestoreRequest request) {
        // Options are appended in the listed order, each keyed by its gprestore flag; after ';'
        // the echo always runs, and $? reports gprestore's own exit status, e.g.
        // logicalBackupCommandExitCode=1 on failure, in the printed output.
        String command = new LogicalBackupCommandBuilder("gprestore")
                .addArgument("timestamp", request.getBackupName())
                .addArgument("backup-dir", request.getRepoPath())
                .addArgument("copy-queue-size", request.getCopyQueueSize())
                .addArgument("create-db", request.getIsCreateDb())
                .addArgument("exclude-schema", request.getExcludeSchema())
                .addArgument("exclude-table", request.getExcludeTable())
                .addArgument("exclude-schema-file", request.getExcludeSchemaFile())
                .addArgument("exclude-table-file", request.getExcludeTableFile())
                .addArgument("include-schema", request.getIncludeSchema())
                .addArgument("include-table", request.getIncludeTable())
                .addArgument("include-schema-file", request.getIncludeSchemaFile())
                .addArgument("include-table-file", request.getIncludeTableFile())
                .addArgument("truncate-table", request.getIsTruncateTable())
                .addArgument("redirect-schema", request.getRedirectSchema())
                .addArgument("resize-cluster", request.getIsResizeCluster())
                .addArgument("data-only", request.getIsDataOnly())
                .addArgument("metadata-only", request.getIsMetadataOnly())
                .addArgument("incremental", request.getIsIncremental())
                .addArgument("jobs", request.getJobs())
                .addArgument("on-error-continue", request.getIsOnErrorContinue())
                .addArgument("plugin-config", request.getPluginConfig())
                .addArgument("redirect-db", request.getRedirectDb())
                .addArgument("with-globals", request.getIsWithGlobals())
                .addArgument("with-stats", request.getIsWithStats())
                .addArgument("run-analyze", request.getIsRunAnalyze())
                .addArgument("quiet", request.getIsQuiet())
                .addArgument("verbose ", request.getIsVerbose())
                .addPostfix(" ; echo logicalBackupCommandExitCode=$?")
                .build();
        // The operation id and GPRESTORE type travel with the command so the process layer can
        // relate output to this request.
        return new GpbackupProcessContext(request.getOperationId(), getCommandType(), command);
    }

    @Override
    public LogicalBackupCommandType getCommandType() {
        // Identifies this executor as the handler for gprestore requests.
        return LogicalBackupCommandType.GPRESTORE;
    }
}
