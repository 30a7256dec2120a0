/*
 * Carries every option of a pgBackRest restore run as an immutable value that extends
 * PgBackRestRequest, which holds the operation id, operation name, config and stanza. Lombok's
 * @Data supplies getters for all the final fields, plus equals, hashCode and toString that include
 * the parent's state. The shorter constructor fills in PRESERVE archive mode and no restore
 * command, then hands everything to the full constructor, so all field assignment happens in one
 * place.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.request;

import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestConfig;
import io.arenadata.adbm.common.model.restore.PgbackrestArchiveMode;

import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class StartRestoreRequest extends PgBackRestRequest {
    private final String set;
    private final String target;
    private final int postgresTimeLineId;
    /**
     * Both database sets are stored by reference, not copied, so later changes the caller makes to
     * them show through the getters.
     */
    private final Set<String> databases;
    private final Set<String> excludedDatabases;
    private final boolean isDelta;
    private final boolean isForce;
    private final int processCount;
    private final boolean isMirror;
    private final boolean isParallelMirrorRestore;
    private final boolean isStreamingRestorePoints;
    private final String tableFilter;
    private final String tablespaceDirectory;
    private final ADBM.agent.StartRestoreRequest.RestoreTargetType restoreTargetType;
    /**
     * This is PRESERVE whenever the object is built through the shorter constructor.
     */
    private final PgbackrestArchiveMode targetArchiveMode;
    private final boolean isMirrorsRestored;
    /**
     * This stays null unless the full constructor is given a value.
     */
    private final String restoreCommand;

    public StartRestoreRequest(@NonNull String operationId,
                               @NonNull String operation,
                               @NonNull PgBackRestConfig config,
                               @NonNull StanzaParam stanzaParam,
                               String set,
                               String target,
                               int postgresTimeLineId,
                               Set<String> databases,
                               Set<String> excludedDatabases,
                               boolean isDelta,
                               boolean isForce,
                               int processCount,
                               boolean isMirror,
                               boolean isParallelMirrorRestore,
                               boolean isStreamingRestorePoints,
                               String tableFilter,
                               String tablespaceDirectory,
                               ADBM.agent.StartRestoreRequest.RestoreTargetType restoreTargetType,
                               boolean isMirrorsRestored) {
        // Inserts PRESERVE and a null restoreCommand at their positions in the full constructor's
        // parameter order, around isMirrorsRestored. Reordering either constructor's parameters
        // would silently shift these values.
        this(operationId, operation, config, stanzaParam, set,
                target, postgresTimeLineId, databases,
                excludedDatabases, isDelta, isForce, processCount,
                isMirror, isParallelMirrorRestore, isStreamingRestorePoints, tableFilter,
                tablespaceDirectory, restoreTargetType, PgbackrestArchiveMode.PRESERVE, isMirrorsRestored, null);
    }

    public StartRestoreRequest(@NonNull String operationId,
                               @NonNull String operation,
                               @NonNull PgBackRestConfig config,
                               @NonNull StanzaParam stanzaParam,
                               String set,
                               String target,
                               int postgresTimeLineId,
                               Set<String> databases,
                               Set<String> excludedDatabases,
                               boolean isDelta,
                               boolean isForce,
                               int processCount,
                               boolean isMirror,
                               boolean isParallelMirrorRestore,
                               boolean isStreamingRestorePoints,
                               String tableFilter,
                               String tablespaceDirectory,
                               ADBM.agent.StartRestoreRequest.RestoreTargetType restoreTargetType,
                               PgbackrestArchiveMode targetArchiveMode,
                               boolean isMirrorsRestored,
                               String restoreCommand) {
        // The parent takes only the four shared values. Every later argument is stored exactly as
        // given, including processCount and the timeline id.
        super(operationId, operation, config, stanzaParam);
        this.set = set;
        this.target = target;
        this.postgresTimeLineId = postgresTimeLineId;
        this.databases = databases;
        this.excludedDatabases = excludedDatabases;
        this.isDelta = isDelta;
        this.isForce = isForce;
        this.processCount = processCount;
        this.isMirror = isMirror;
        this.isParallelMirrorRestore = isParallelMirrorRestore;
        this.isStreamingRestorePoints = isStreamingRestorePoints;
        this.tableFilter = tableFilter;
        this.tablespaceDirectory = tablespaceDirectory;
        this.restoreTargetType = restoreTargetType;
        this.targetArchiveMode = targetArchiveMode;
        this.isMirrorsRestored = isMirrorsRestored;
        this.restoreCommand = restoreCommand;
    }
}
