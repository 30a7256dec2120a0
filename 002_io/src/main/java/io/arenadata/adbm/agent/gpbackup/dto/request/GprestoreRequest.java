/*
 * Immutable request that carries the options for a logical restore run, built on the same common
 * fields in LogicalBackupRequest as the backup request. It adds restore-only settings: the backup
 * name, database creation, table truncation, schema and database redirection, cluster resizing,
 * error continuation, globals and analyze flags. The constructor passes the shared values to the
 * superclass constructor before storing its own.
 */
package io.arenadata.adbm.agent.gpbackup.dto.request;

import ADBM.agent.LogicalBackupRepoType;

import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandType;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.util.List;

/**
 * Lombok exposes isCreateDb and the other Boolean fields as getIsCreateDb() and so on. equals and
 * hashCode combine the superclass result with the nine fields declared here.
 */
@Getter
@EqualsAndHashCode(callSuper = true)
public class GprestoreRequest extends LogicalBackupRequest {
    private final String backupName;
    private final Boolean isCreateDb;
    private final Boolean isTruncateTable;
    /**
     * redirectSchema and redirectDb are plain strings that accept null or empty values, and
     * nothing here relates one to the other.
     */
    private final String redirectSchema;
    private final Boolean isResizeCluster;
    private final Boolean isOnErrorContinue;
    private final String redirectDb;
    private final Boolean isWithGlobals;
    private final Boolean isRunAnalyze;

    /**
     * This argument order differs from the superclass constructor's. copyQueueSize is ninth here
     * but last in the super call, and isDataOnly moves from twenty-second to twenty-third. Most
     * neighbouring parameters are Boolean, String or List<String>, so a misplaced argument
     * compiles without error, and callers must match this signature exactly.
     */
    public GprestoreRequest(String operationId,
                            int segmentId,
                            String dataDir,
                            String operation,
                            LogicalBackupCommandType commandType,
                            String backupName,
                            LogicalBackupRepoType repoType,
                            String repoPath,
                            Integer copyQueueSize,
                            Boolean isCreateDb,
                            List<String> excludeSchema,
                            List<String> excludeTable,
                            String excludeSchemaFile,
                            String excludeTableFile,
                            List<String> includeSchema,
                            List<String> includeTable,
                            String includeSchemaFile,
                            String includeTableFile,
                            Boolean isTruncateTable,
                            String redirectSchema,
                            Boolean isResizeCluster,
                            Boolean isDataOnly,
                            Boolean isMetadataOnly,
                            Boolean isIncremental,
                            Integer jobs,
                            Boolean isOnErrorContinue,
                            String pluginConfig,
                            String redirectDb,
                            Boolean isWithGlobals,
                            Boolean isWithStats,
                            Boolean isRunAnalyze,
                            Boolean isVerbose,
                            Boolean isQuiet) {
        // Positions in this call follow the superclass constructor, not this parameter list, so
        // isMetadataOnly, the twenty-third parameter here, becomes the nineteenth argument to
        // super.
        super(operationId,
                segmentId,
                dataDir,
                operation,
                commandType,
                repoType,
                repoPath,
                excludeSchema,
                excludeTable,
                excludeSchemaFile,
                excludeTableFile,
                includeSchema,
                includeTable,
                includeSchemaFile,
                includeTableFile,
                isIncremental,
                jobs,
                pluginConfig,
                isMetadataOnly,
                isWithStats,
                isVerbose,
                isQuiet,
                isDataOnly,
                copyQueueSize);

        // Each value is stored without a null check, so the getters may return null for any of
        // these options.
        this.backupName = backupName;
        this.isCreateDb = isCreateDb;
        this.isTruncateTable = isTruncateTable;
        this.redirectSchema = redirectSchema;
        this.isResizeCluster = isResizeCluster;
        this.isOnErrorContinue = isOnErrorContinue;
        this.redirectDb = redirectDb;
        this.isWithGlobals = isWithGlobals;
        this.isRunAnalyze = isRunAnalyze;
    }
}
