package io.arenadata.adbm.agent.gpbackup.process;

import io.arenadata.adbm.agent.gpbackup.model.GpbackupProcess;

import java.util.Collection;
import java.util.Optional;

/**
 * In-memory registry of processes keyed by ProcessUtil.getProcessKey. The key is derived from the
 * process itself, so add, remove and get for one command must yield the same key.
 */
public interface GpbackupProcessProvider {

    /**
     * Add process to processes cache map
     *
     * @param gpbackupProcess process
     */
    void add(GpbackupProcess gpbackupProcess);

    /**
     * Remove process from processes cache map if exists
     * If process is null then do nothing
     *
     * @param gpbackupProcess process
     */
    void remove(GpbackupProcess gpbackupProcess);

    /**
     * Get all processes from processes cache map
     *
     * @return all cached processes
     */
    Collection<GpbackupProcess> getAll();

    /**
     * Get cached process from processes map if exists,
     * otherwise return {@link Optional#empty()}
     *
     * @param processKey key in processes map
     * @return process
     */
    Optional<GpbackupProcess> get(String processKey);
}
