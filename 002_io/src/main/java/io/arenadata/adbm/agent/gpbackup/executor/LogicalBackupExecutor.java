/*
 * Contract for running one kind of logical backup command; getCommandType states which command
 * kind an implementation serves.
 */
package io.arenadata.adbm.agent.gpbackup.executor;

import io.arenadata.adbm.agent.gpbackup.dto.request.LogicalBackupRequest;
import io.arenadata.adbm.agent.gpbackup.dto.response.LogicalBackupResponse;
import io.arenadata.adbm.agent.gpbackup.model.LogicalBackupCommandType;

public interface LogicalBackupExecutor {
    LogicalBackupResponse execute(LogicalBackupRequest request);

    LogicalBackupCommandType getCommandType();
}
