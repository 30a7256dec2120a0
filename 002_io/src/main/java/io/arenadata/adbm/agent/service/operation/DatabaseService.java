/*
 * Contract for listing databases, completing asynchronously with a GetDatabasesResponse.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.GetDatabasesResponse;

import io.vertx.core.Future;

public interface DatabaseService {

    Future<GetDatabasesResponse> list();

}
