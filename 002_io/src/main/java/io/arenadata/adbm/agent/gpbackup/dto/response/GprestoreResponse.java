/*
 * The gprestore response adds no fields or behaviour to LogicalBackupBaseResponse, only its own
 * type. Both constructors pass their arguments straight to the base, and callSuper makes toString
 * and equals cover the base fields.
 */
package io.arenadata.adbm.agent.gpbackup.dto.response;

import io.arenadata.adbm.agent.gpbackup.dto.LogicalBackupError;
import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandStatus;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class GprestoreResponse extends LogicalBackupBaseResponse {

    public GprestoreResponse(int segmentId, LogicalBackupCommandStatus status, LogicalBackupError error,
                             List<String> commands) {
        super(segmentId, status, error, commands);
    }

    /**
     * The error is left null, as the base two-status constructor does.
     */
    public GprestoreResponse(int segmentId, LogicalBackupCommandStatus status, List<String> commands) {
        super(segmentId, status, commands);
    }
}
