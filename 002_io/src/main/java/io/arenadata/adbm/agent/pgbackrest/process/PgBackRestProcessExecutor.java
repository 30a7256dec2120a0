/*
 * Runs a pgBackRest command described by a context and returns its exit code and captured output.
 */
package io.arenadata.adbm.agent.pgbackrest.process;

import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessResult;

public interface PgBackRestProcessExecutor {
    PgBackRestProcessResult execute(PgBackRestProcessContext processContext);
}
