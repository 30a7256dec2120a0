/*
 * Contract for executors that run a CommandRequest to a JSON result and name the one CommandType
 * they handle.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;

import io.vertx.core.Future;
import io.vertx.core.json.JsonObject;

public interface CommandExecutor {
    Future<JsonObject> execute(CommandRequest commandRequest);
    CommandType getType();
}
