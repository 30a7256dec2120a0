/*
 * Starts a binary restore and brackets it with RESTORE-type progress notifications. Its flow
 * matches the backup handler, but the stanzas come from the request's segment backup entries. The
 * supplier runs the base class caching step, sends START to the PGBACKREST_PROGRESS event bus
 * address, calls StartRestoreService and settles the caller's promise with the outcome, then sends
 * STOP. The stanza set is computed once per supplier call and shared by the caching step and both
 * progress messages.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.PgBackrestProgressRequest;
import ADBM.agent.ProgressOperation;
import ADBM.agent.SegmentBackupInfo;
import ADBM.agent.Stanza;
import ADBM.agent.StartRestoreRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.StartRestoreService;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.eventbus.Message;

import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

import static ADBM.agent.ProgressOperation.START;
import static ADBM.agent.ProgressOperation.STOP;
import static io.arenadata.adbm.agent.handlers.AgentOperation.PGBACKREST_PROGRESS;

@Slf4j
@Component
public class StartRestoreServiceHandler extends AbstractServiceHandler<StartRestoreRequest> {
    private final StartRestoreService startRestoreService;
    /**
     * The coreVertx instance, used here only for fire-and-forget progress sends over its event
     * bus.
     */
    private final Vertx vertx;

    public StartRestoreServiceHandler(
            final AdbmGrpcResponsePublisher publisher,
            final StartRestoreService startRestoreService,
            final CacheMessageService<String, MessageContext<String>> cacheMessageService,
            @Qualifier("coreVertx")
            final Vertx vertx) {
        super(publisher, cacheMessageService);
        this.startRestoreService = startRestoreService;
        this.vertx = vertx;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<StartRestoreRequest> message,
                                                                       Headers headers) {
        return () -> Future.future(promise -> {
            try {
                StartRestoreRequest request = message.body();
                log.debug("Received request for executing {}", message.body());

                // Several segments can share one stanza, and collecting into a Set keeps one entry
                // per distinct stanza, so three segments under two stanzas give two entries. Set
                // order is unspecified, so the stanza order in progress messages can differ from
                // the request.
                Set<Stanza> stanzas = request.getSegmentBackupNamesList().stream()
                        .map(SegmentBackupInfo::getStanza)
                        .collect(Collectors.toSet());
                // Each compose runs only after the previous step succeeds, so the restore starts
                // only after the caching step and the START message have gone through.
                cacheIfNeeded(message, headers, getStanzaNames(stanzas))
                        .compose(x -> requestProgress(x, request, stanzas, START))
                        .compose(x -> startRestoreService.execute(request))
                        .onComplete(promise)
                        .compose(x -> requestProgress(x, request, stanzas, STOP))
                        .onFailure(ex -> requestProgress("", request, stanzas, STOP));
            } catch (Exception e) {
                // SLF4J treats a trailing exception argument as the throwable, so the two
                // placeholders take the headers and the message, and the stack trace is logged as
                // well.
                log.error("Failed to start request: {}; {}", headers, e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    /**
     * Builds a progress request from the original headers and backup config plus the given stanzas
     * and sends it without a reply handler. It returns the input value as a succeeded future, so
     * the compose chain keeps its value.
     */
    private <T> Future<T> requestProgress(T future, StartRestoreRequest request, Set<Stanza> stanzas, ProgressOperation operation) {
        val pgBackrestProgressRequest = PgBackrestProgressRequest.newBuilder()
                .setHeaders(request.getHeaders())
                .setBackupConfigParam(request.getBackupConfigParam())
                .setOperation(operation)
                .setType(PgBackrestProgressRequest.ProgressType.RESTORE)
                .addAllStanza(stanzas)
                .build();
        vertx.eventBus().send(PGBACKREST_PROGRESS.getName(), pgBackrestProgressRequest);
        return Future.succeededFuture(future);
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.START_BINARY_RESTORE;
    }
}
