package io.arenadata.adbm.agent.gpbackup.process;

import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessContext;
import io.arenadata.adbm.agent.gpbackup.dto.GpbackupProcessResult;
import io.arenadata.adbm.agent.gpbackup.model.GpbackupProcess;

import java.io.IOException;
import java.util.Collection;

/**
 * Lifecycle of one backup command: start it, poll until finished, read its result, then delete its
 * files. getAll rebuilds processes from their files on disk. Such a process has no OS handle when
 * no running command matches it, and isProcessFinished treats a missing handle as finished.
 */
public interface GpbackupProcessService {

    /**
     * Start system process for passed call context {@link GpbackupProcessContext}
     *
     * @param processContext call context
     * @return created process instance
     * @throws IOException if an I/O error occurs
     */
    GpbackupProcess start(GpbackupProcessContext processContext) throws IOException, InterruptedException;

    /**
     * Get all processes found by existing process files
     *
     * @return list of processes
     */
    Collection<GpbackupProcess> getAll();

    /**
     * Check process is finished:
     * - return true for processes without os process instance
     * - call method isAlive for process with os process instance and return result
     *
     * @param gpbackupProcess system process instance
     * @return true - if process has finished or false - otherwise
     */
    boolean isProcessFinished(GpbackupProcess gpbackupProcess);

    /**
     * Get process result after finishing {@link GpbackupProcess#getProcess()}
     *
     * @param gpbackupProcess system process instance
     * @return process result context (output result, error result and exit status)
     */
    GpbackupProcessResult getProcessResult(GpbackupProcess gpbackupProcess);

    /**
     * Remove files associated with process instance
     *
     * @param gpbackupProcess system process instance
     */
    void removeProcessFiles(GpbackupProcess gpbackupProcess);
}
