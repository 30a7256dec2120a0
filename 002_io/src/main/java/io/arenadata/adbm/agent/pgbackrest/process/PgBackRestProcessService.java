/*
 * Lifecycle of a pgBackRest process: start it from a context, poll isProcessFinished until it
 * ends, read its result, then remove its files. getAll lists processes the service already knows
 * of, which the executor registers at startup, and killProcess stops one and returns a string.
 */
package io.arenadata.adbm.agent.pgbackrest.process;

import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcess;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessContext;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestProcessResult;

import java.io.IOException;
import java.util.Collection;

public interface PgBackRestProcessService {
    PgBackRestProcess start(PgBackRestProcessContext processContext) throws IOException, InterruptedException;
    Collection<PgBackRestProcess> getAll();
    boolean isProcessFinished(PgBackRestProcess process);
    PgBackRestProcessResult getProcessResult(PgBackRestProcess process, PgBackRestProcessContext processContext);
    void removeProcessesFiles(PgBackRestProcess process);
    String killProcess(PgBackRestProcess pgBackRestProcess) throws Exception;
}
