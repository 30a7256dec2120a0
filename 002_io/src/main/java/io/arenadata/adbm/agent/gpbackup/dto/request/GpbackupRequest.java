/*
 * Immutable request that carries the options for a logical backup run. The fields shared with
 * restore requests live in LogicalBackupRequest, and this subclass adds the backup-only options:
 * database name, debug and globals flags, compression settings and output layout flags. The
 * constructor hands the common values to the superclass constructor and then stores its own.
 * Lombok generates the getters and equals/hashCode.
 */
package io.arenadata.adbm.agent.gpbackup.dto.request;

import ADBM.agent.LogicalBackupRepoType;

import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandType;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.util.List;

@Getter
@EqualsAndHashCode(callSuper = true)
public class GpbackupRequest extends LogicalBackupRequest {
    private final String dbName;
    /**
     * Boxed types let each option be null, and nothing here checks or defaults them, so code
     * reading these getters must handle null as well as true and false.
     */
    private final Boolean isDebug;
    private final Boolean isWithoutGlobals;
    /**
     * compressionLevel, compressionType and isNoCompression are stored independently, and no
     * agreement between them is enforced here.
     */
    private final Integer compressionLevel;
    private final String compressionType;
    private final Boolean isLeafPartitionData;
    private final Boolean isNoCompression;
    private final Boolean isNoInherits;
    private final Boolean isNoHistory;
    private final Boolean isSingleDataFile;

    /**
     * This parameter order differs from the superclass constructor's. For example, isDataOnly is
     * the ninth argument here but the twenty-third passed to super, and copyQueueSize moves from
     * twenty-third to last. Many neighbouring parameters share the type Boolean or List<String>,
     * so a swapped argument still compiles; check positions against both signatures when adding an
     * option.
     */
    public GpbackupRequest(String operationId,
                           int segmentId,
                           String dataDir,
                           String operation,
                           LogicalBackupCommandType commandType,
                           String dbName,
                           LogicalBackupRepoType repoType,
                           String repoPath,
                           Boolean isDataOnly,
                           Boolean isDebug,
                           List<String> excludeSchema,
                           List<String> excludeTable,
                           String excludeSchemaFile,
                           String excludeTableFile,
                           List<String> includeSchema,
                           List<String> includeTable,
                           String includeSchemaFile,
                           String includeTableFile,
                           Boolean isIncremental,
                           Boolean isWithoutGlobals,
                           Integer compressionLevel,
                           String compressionType,
                           Integer copyQueueSize,
                           Integer jobs,
                           Boolean isLeafPartitionData,
                           Boolean isMetadataOnly,
                           Boolean isNoCompression,
                           Boolean isNoInherits,
                           Boolean isNoHistory,
                           String pluginConfig,
                           Boolean isSingleDataFile,
                           Boolean isWithStats,
                           Boolean isVerbose,
                           Boolean isQuiet) {
        // Java requires the superclass call to come first, so the inherited fields are already set
        // before the fields below are assigned.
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

        // Values are stored as passed, including null, with no validation added by the subclass.
        this.dbName = dbName;
        this.isDebug = isDebug;
        this.isWithoutGlobals = isWithoutGlobals;
        this.compressionLevel = compressionLevel;
        this.compressionType = compressionType;
        this.isLeafPartitionData = isLeafPartitionData;
        this.isNoCompression = isNoCompression;
        this.isNoInherits = isNoInherits;
        this.isNoHistory = isNoHistory;
        this.isSingleDataFile = isSingleDataFile;
    }
}
