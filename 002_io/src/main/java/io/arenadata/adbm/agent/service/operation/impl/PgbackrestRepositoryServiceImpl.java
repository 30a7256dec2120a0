/*
 * Lists pgBackRest repository contents by running PgBackRestClient.repositoryList on the blocking
 * executor and turning the outcome into a future of the per-key ListResult map. A response with
 * status OK completes the future with its list result. Any other status fails it with the
 * response's error message. A failure of the blocking call itself is passed through unchanged.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import io.arenadata.adbm.agent.pgbackrest.client.PgBackRestClient;
import io.arenadata.adbm.agent.pgbackrest.dto.request.RepositoryListRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.response.RepositoryListResponse;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import io.arenadata.adbm.agent.service.operation.PgbackrestRepositoryListService;
import io.arenadata.adbm.common.logging.MaskingConverter;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;
import io.vertx.core.Promise;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PgbackrestRepositoryServiceImpl implements PgbackrestRepositoryListService {
    private static final Logger log = LoggerFactory.getLogger(PgbackrestRepositoryServiceImpl.class);
    private final FutureExecutor futureExecutor;
    private final PgBackRestClient pgBackRestClient;

    @Override
    public Future<Map<String, RepositoryListResponse.ListResult>> list(RepositoryListRequest request) {
        Promise<Map<String, RepositoryListResponse.ListResult>> promise = Promise.promise();
        futureExecutor.<RepositoryListResponse>tryExecuteBlocking(() -> pgBackRestClient.repositoryList(request))
                .onSuccess(lsResponse -> {
                    // The executed commands are logged with the confidential marker, so the line
                    // is tagged for the masking converter.
                    log.info(MaskingConverter.CONFIDENTIAL_MARKER, "List commands: {}", lsResponse.getCommands());
                    if (lsResponse.getStatus() == PgBackRestExecutorStatus.OK) {
                        promise.complete(lsResponse.getListResult());
                    } else {
                        // A non-OK response must carry an error object, because only its message
                        // is forwarded as the failure.
                        promise.fail(lsResponse.getError().getMessage());
                    }
                })
                .onFailure(promise::fail);

        return promise.future();
    }

    public PgbackrestRepositoryServiceImpl(final FutureExecutor futureExecutor,
                                           final PgBackRestClient pgBackRestClient) {
        this.futureExecutor = futureExecutor;
        this.pgBackRestClient = pgBackRestClient;
    }
}
