/*
 * Contract for fetching database information for a request, completing asynchronously with a
 * DatabaseInfoResponse.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.DatabaseInfoRequest;
import ADBM.agent.DatabaseInfoResponse;

import io.vertx.core.Future;

public interface DatabaseInfoService {
    Future<DatabaseInfoResponse> getDatabaseInfo(DatabaseInfoRequest request);
}
