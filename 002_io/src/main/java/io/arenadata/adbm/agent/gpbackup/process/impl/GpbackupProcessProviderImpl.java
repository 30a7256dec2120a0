/*
 * Keeps the in-memory registry of known backup processes, keyed by ProcessUtil.getProcessKey
 * computed from each process. The executor queries it to join a command that is already running.
 */
package io.arenadata.adbm.agent.gpbackup.process.impl;

import io.arenadata.adbm.agent.gpbackup.model.GpbackupProcess;
import io.arenadata.adbm.agent.gpbackup.process.GpbackupProcessProvider;
import io.arenadata.adbm.agent.utils.ProcessUtil;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class GpbackupProcessProviderImpl implements GpbackupProcessProvider {
    /**
     * Safe for concurrent access. A second add with the same key replaces the earlier entry.
     */
    private final Map<String, GpbackupProcess> processMap = new ConcurrentHashMap<>();

    @Override
    public void add(GpbackupProcess gpbackupProcess) {
        String processKey = ProcessUtil.getProcessKey(gpbackupProcess);
        // A process already stored under this key is replaced.
        processMap.put(processKey, gpbackupProcess);
        log.debug("Added {} process with key {} to map", gpbackupProcess.getCommandType().getCommand(), processKey);
    }

    @Override
    public void remove(GpbackupProcess gpbackupProcess) {
        // A null process is ignored.
        if (gpbackupProcess != null) {
            String processKey = ProcessUtil.getProcessKey(gpbackupProcess);
            processMap.remove(processKey);
            log.debug("Removed {} process by key {} from map", gpbackupProcess.getCommandType().getCommand(), processKey);
        }
    }

    @Override
    public Collection<GpbackupProcess> getAll() {
        // Returns the map's live values view rather than a copy, so later adds and removes show
        // through it.
        return processMap.values();
    }

    @Override
    public Optional<GpbackupProcess> get(String processKey) {
        // An unknown key gives Optional.empty().
        return Optional.ofNullable(processMap.get(processKey));
    }
}
