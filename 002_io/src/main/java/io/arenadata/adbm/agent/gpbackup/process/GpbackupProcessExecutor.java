package io.arenadata.adbm.agent.gpbackup.process;

import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessContext;
import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessResult;

/**
 * Runs one backup command to completion; the result comes back only after the process has
 * finished.
 */
public interface GpbackupProcessExecutor {

    /**
     * Execute process by passed {@link GpbackupProcessContext}
     *
     * @param gpbackupProcessContext context
     * @return process result
     */
    GpbackupProcessResult execute(GpbackupProcessContext gpbackupProcessContext);
}
