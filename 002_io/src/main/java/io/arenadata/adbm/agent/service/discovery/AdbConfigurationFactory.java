/*
 * Asynchronously builds a value of type T for a given command type.
 */
package io.arenadata.adbm.agent.service.discovery;

import ADBM.agent.CommandType;

import io.vertx.core.Future;

public interface AdbConfigurationFactory<T> {
    Future<T> create(CommandType type);
}
