/*
 * An immutable per-segment result holding the status, an optional error and the commands that ran.
 * Lombok supplies getters, toString and value equality over all four fields. Subclasses such as
 * GprestoreResponse only forward to these constructors.
 */
package io.arenadata.adbm.agent.gpbackup.dto.response;

import io.arenadata.adbm.agent.gpbackup.dto.LogicalBackupError;
import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandStatus;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Result of one gpbackup/gprestore run on a segment; error stays null unless the status is ERROR.
 */
@Getter
@ToString
@EqualsAndHashCode
public class LogicalBackupBaseResponse {
    private final int segmentId;
    private final LogicalBackupCommandStatus status;
    private final LogicalBackupError error;
    private final List<String> commands;

    public LogicalBackupBaseResponse(int segmentId, LogicalBackupCommandStatus status, LogicalBackupError error,
                                     List<String> commands) {
        this.segmentId = segmentId;
        this.status = status;
        this.error = error;
        // The list reference is stored as passed, so later changes to the caller's list show
        // through getCommands.
        this.commands = commands;
    }

    /**
     * Delegates with a null error, so callers reading results built this way must null-check
     * getError.
     */
    public LogicalBackupBaseResponse(int segmentId, LogicalBackupCommandStatus status, List<String> commands) {
        this(segmentId, status, null, commands);
    }
}
