/*
 * Keeps pgBackRest processes in a concurrent map under the key that ProcessUtil derives from each
 * process, so a later add with the same key replaces the earlier entry. remove does nothing for
 * null, and get returns an empty Optional for an unknown key.
 */
package io.arenadata.adbm.agent.pgbackrest.process.impl;

import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcess;
import io.arenadata.adbm.agent.pgbackrest.process.PgBackRestProcessProvider;
import io.arenadata.adbm.agent.utils.ProcessUtil;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class PgBackRestProcessProviderImpl implements PgBackRestProcessProvider {
    private final Map<String, PgBackRestProcess> processMap = new ConcurrentHashMap<>();

    @Override
    public void add(PgBackRestProcess process) {
        String processKey = ProcessUtil.getProcessKey(process);
        processMap.put(processKey, process);
        log.debug("Added pgBackRest process with key {} to map", processKey);
    }

    @Override
    public void remove(PgBackRestProcess process) {
        if (process != null) {
            String processKey = ProcessUtil.getProcessKey(process);
            processMap.remove(processKey);
            log.debug("Removed pgBackRest process by key {} from map", processKey);
        }
    }

    @Override
    public Collection<PgBackRestProcess> getAll() {
        // Returns the map's live values view, not a snapshot, so a caller iterating it sees later
        // adds and removes.
        return processMap.values();
    }

    @Override
    public Optional<PgBackRestProcess> get(String processKey) {
        return Optional.ofNullable(processMap.get(processKey));
    }
}
