/*
 * Common contract for pgbackrest executors: execute turns a request into a response, and
 * getCommandType reports which command kind an executor serves.
 */
package io.arenadata.adbm.agent.pgbackrest.executor;

import io.arenadata.adbm.agent.pgbackrest.dto.request.PgBackRestRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.response.PgBackRestExecutorResponse;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;

public interface PgBackRestExecutor {
    PgBackRestExecutorResponse execute(PgBackRestRequest request);
    PgBackRestCommandType getCommandType();
}
