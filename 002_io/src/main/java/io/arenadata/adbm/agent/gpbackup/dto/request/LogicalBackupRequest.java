/*
 * Holds the options shared by backup and restore requests. These cover where the operation runs
 * (operation id, segment, data directory), which repository it uses, which schemas and tables to
 * include or exclude, and common run flags such as incremental, jobs, verbose and quiet. Every
 * field is final and set once in the single constructor, and Lombok generates the getters.
 * Subclasses such as GpbackupRequest and GprestoreRequest add their own options and pass these
 * values up through super.
 */
package io.arenadata.adbm.agent.gpbackup.dto.request;

import ADBM.agent.LogicalBackupRepoType;

import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandType;

import lombok.Getter;

import java.util.List;

@Getter
public class LogicalBackupRequest {
    private final String operationId;
    /**
     * segmentId is a primitive int and can never be null. Every other field is a reference type
     * that the constructor stores as given, null included.
     */
    private final int segmentId;
    private final String dataDir;
    private final String operation;

    private final LogicalBackupCommandType commandType;
    private final LogicalBackupRepoType repoType;
    private final String repoPath;

    /**
     * The list fields keep the caller's list reference. final fixes only that reference, so later
     * changes the caller makes to the list show through the getter.
     */
    private final List<String> excludeSchema;
    private final List<String> excludeTable;
    /**
     * Each schema or table filter has both an inline list form and a file form. Both are stored as
     * given, and neither is preferred over or merged with the other here.
     */
    private final String excludeSchemaFile;
    private final String excludeTableFile;

    private final List<String> includeSchema;
    private final List<String> includeTable;
    private final String includeSchemaFile;
    private final String includeTableFile;

    private final Boolean isIncremental;
    /**
     * jobs and copyQueueSize are boxed Integers with no range check, so null, zero or negative
     * values pass through unchanged.
     */
    private final Integer jobs;

    private final String pluginConfig;

    private final Boolean isMetadataOnly;
    private final Boolean isWithStats;

    private final Boolean isVerbose;
    private final Boolean isQuiet;
    private final Boolean isDataOnly;
    private final Integer copyQueueSize;

    /**
     * This is the only constructor, and it assigns every field, which is what lets all fields be
     * final. Subclasses must therefore supply all twenty-four values even when an option does not
     * apply to them.
     */
    public LogicalBackupRequest(final String operationId,
                                final int segmentId,
                                final String dataDir,
                                final String operation,
                                final LogicalBackupCommandType commandType,
                                final LogicalBackupRepoType repoType,
                                final String repoPath,
                                final List<String> excludeSchema,
                                final List<String> excludeTable,
                                final String excludeSchemaFile,
                                final String excludeTableFile,
                                final List<String> includeSchema,
                                final List<String> includeTable,
                                final String includeSchemaFile,
                                final String includeTableFile,
                                final Boolean isIncremental,
                                final Integer jobs,
                                final String pluginConfig,
                                final Boolean isMetadataOnly,
                                final Boolean isWithStats,
                                final Boolean isVerbose,
                                final Boolean isQuiet,
                                final Boolean isDataOnly,
                                final Integer copyQueueSize) {
        // Arguments are assigned without validation or defaulting, so a null operationId, dataDir
        // or repoType reaches the getters unchanged.
        this.operationId = operationId;
        this.segmentId = segmentId;
        this.dataDir = dataDir;
        this.operation = operation;
        this.commandType = commandType;
        this.repoType = repoType;
        this.repoPath = repoPath;
        this.excludeSchema = excludeSchema;
        this.excludeTable = excludeTable;
        this.excludeSchemaFile = excludeSchemaFile;
        this.excludeTableFile = excludeTableFile;
        this.includeSchema = includeSchema;
        this.includeTable = includeTable;
        this.includeSchemaFile = includeSchemaFile;
        this.includeTableFile = includeTableFile;
        this.isIncremental = isIncremental;
        this.jobs = jobs;
        this.pluginConfig = pluginConfig;
        this.isMetadataOnly = isMetadataOnly;
        this.isWithStats = isWithStats;
        this.isVerbose = isVerbose;
        this.isQuiet = isQuiet;
        this.isDataOnly = isDataOnly;
        this.copyQueueSize = copyQueueSize;
    }

}
