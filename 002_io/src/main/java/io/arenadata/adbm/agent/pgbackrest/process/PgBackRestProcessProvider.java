/*
 * Registry of pgBackRest processes by key: add and remove derive the key from the process itself,
 * while get takes the key directly.
 */
package io.arenadata.adbm.agent.pgbackrest.process;

import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcess;

import java.util.Collection;
import java.util.Optional;

public interface PgBackRestProcessProvider {
    void add(PgBackRestProcess process);
    void remove(PgBackRestProcess process);
    Collection<PgBackRestProcess> getAll();
    Optional<PgBackRestProcess> get(String processKey);
}
