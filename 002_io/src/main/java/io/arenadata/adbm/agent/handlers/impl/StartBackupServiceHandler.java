/*
 * Starts a binary backup for the requested stanzas and brackets it with progress notifications.
 * The supplier chains the base class caching step, a START progress message, the
 * StartBackupService call and then a STOP progress message. The caller's promise is already
 * settled by the time STOP is sent. Progress messages go as fire-and-forget sends to the
 * PGBACKREST_PROGRESS event bus address, using the Vertx instance qualified as coreVertx. A backup
 * response with its success flag set also clears the archive error held by ArchiveStatusService.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.PgBackrestProgressRequest;
import ADBM.agent.ProgressOperation;
import ADBM.agent.StartBackupRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.ArchiveStatusService;
import io.arenadata.adbm.agent.service.operation.StartBackupService;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

import static ADBM.agent.ProgressOperation.START;
import static ADBM.agent.ProgressOperation.STOP;
import static io.arenadata.adbm.agent.handlers.AgentOperation.PGBACKREST_PROGRESS;
import static io.arenadata.adbm.agent.handlers.AgentOperation.START_BINARY_BACKUP;

@Slf4j
@Component
public class StartBackupServiceHandler extends AbstractServiceHandler<StartBackupRequest> {
    private final StartBackupService startBackupService;
    private final ArchiveStatusService archiveStatusService;
    /**
     * The Vert.x instance whose event bus carries the progress messages; the coreVertx qualifier
     * selects that specific bean.
     */
    private final Vertx vertx;

    @Autowired
    public StartBackupServiceHandler(final AdbmGrpcResponsePublisher publisher,
                                     final StartBackupService startBackupService,
                                     final CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                     final ArchiveStatusService archiveStatusService,
                                     @Qualifier("coreVertx")
                                     final Vertx vertx) {
        super(publisher, cacheMessageService);
        this.startBackupService = startBackupService;
        this.archiveStatusService = archiveStatusService;
        this.vertx = vertx;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<StartBackupRequest> message,
                                                                       Headers headers) {
        return () -> Future.future(promise -> {
            try {
                StartBackupRequest request = message.body();
                log.debug("Received request for executing {}", message.body());

                // Each compose runs only if the step before it succeeded, so the backup starts
                // only after the caching step and the START message; an earlier failure skips the
                // remaining steps and reaches the promise as a failure.
                cacheIfNeeded(message, headers, getStanzaNames(request.getStanzaList()))
                        .compose(x -> requestProgress(x, request, START))
                        .compose(x -> startBackupService.execute(request))
                        .onComplete(promise)
                        .compose(x -> {
                            // Only a response whose success flag is set clears the archive error;
                            // a backup that completes with the flag unset leaves the error in
                            // place, and STOP is still sent in both cases.
                            if (x.getSuccess()) {
                                archiveStatusService.clearArchiveError();
                            }
                            return requestProgress(x, request, STOP);
                        })
                        .onFailure(ex -> requestProgress("", request, STOP));
            } catch (Exception e) {
                log.error("Failed to start request: " + headers + "; " + e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    /**
     * Builds a BACKUP-type progress request from the original request's headers, backup config and
     * stanza list, sends it without waiting for a reply, and returns a succeeded future holding
     * the input value. This lets it sit inside a compose chain without changing the value that
     * flows through it.
     */
    private <T> Future<T> requestProgress(T future, StartBackupRequest request, ProgressOperation operation) {
        val pgBackrestProgressRequest = PgBackrestProgressRequest.newBuilder()
                .setHeaders(request.getHeaders())
                .setBackupConfigParam(request.getBackupConfigParam())
                .setOperation(operation)
                .setType(PgBackrestProgressRequest.ProgressType.BACKUP)
                .addAllStanza(request.getStanzaList())
                .build();
        vertx.eventBus().send(PGBACKREST_PROGRESS.getName(), pgBackrestProgressRequest);
        return Future.succeededFuture(future);
    }

    @Override
    public AgentOperation getOperation() {
        return START_BINARY_BACKUP;
    }
}
