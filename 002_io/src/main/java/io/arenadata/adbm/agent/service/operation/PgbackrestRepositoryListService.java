/*
 * Contract for listing pgBackRest repository contents, completing with a map from string keys to
 * list results.
 */
package io.arenadata.adbm.agent.service.operation;

import io.arenadata.adbm.agent.pgbackrest.dto.request.RepositoryListRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.response.RepositoryListResponse;
import io.vertx.core.Future;

import java.util.Map;

public interface PgbackrestRepositoryListService {

    Future<Map<String, RepositoryListResponse.ListResult>> list(RepositoryListRequest request);

}
