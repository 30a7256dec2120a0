/*
 * Recovers a segment and brackets the work with WAL progress notifications. After the base class's
 * cacheIfNeeded step it sends a START WalProgressRequest on the event bus, runs
 * RecoverSegmentService, then sends STOP. The notifications carry the request's headers, stanzas
 * and temp directory. Any failure in the chain also triggers a STOP, so progress tracking is told
 * to end.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.ProgressOperation;
import ADBM.agent.RecoverSegmentRequest;
import ADBM.agent.WalProgressRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.RecoverSegmentService;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RecoverSegmentRequestHandler extends AbstractServiceHandler<RecoverSegmentRequest> {
    private static final Logger log = LoggerFactory.getLogger(RecoverSegmentRequestHandler.class);

    private final RecoverSegmentService recoverSegmentService;

    private final Vertx vertx;

    public RecoverSegmentRequestHandler(final AdbmGrpcResponsePublisher publisher,
                                        final CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                        final RecoverSegmentService recoverSegmentService,
                                        Vertx vertx) {
        super(publisher, cacheMessageService);
        this.recoverSegmentService = recoverSegmentService;
        this.vertx = vertx;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<RecoverSegmentRequest> message,
                                                                       Headers headers) {
        return () -> Future.future(promise -> {
            try {
                final RecoverSegmentRequest request = message.body();
                log.debug("Received recover to restore point request: {}", message.body());
                // Each step composes only on the success of the one before, so recovery never
                // starts unless caching succeeded. onFailure is attached to the same chain as
                // onComplete, so a failure at any step sends a STOP, including a caching failure
                // that happens before START was sent.
                cacheIfNeeded(message, headers, getStanzaNames(request.getStanzaList()))
                        .compose(v -> requestProgress(v, request, ProgressOperation.START))
                        .compose(v -> recoverSegmentService.execute(request))
                        .compose(v -> requestProgress(v, request, ProgressOperation.STOP))
                        .onComplete(promise)
                        .onFailure(ex -> requestProgress("", request, ProgressOperation.STOP));
            } catch (Exception e) {
                log.error("Failed to start request: {}: {}", headers, e.getMessage());
                promise.fail(e);
            }
        });
    }

    /**
     * Fire-and-forget: the message is sent without waiting for a reply, and the given value comes
     * back in a succeeded future. The chain therefore carries the previous step's result through
     * unchanged, and a notification can never fail it.
     */
    private <T> Future<T> requestProgress(T future, RecoverSegmentRequest request, ProgressOperation operation) {
        WalProgressRequest progressRequest = WalProgressRequest.newBuilder()
                .setHeaders(request.getHeaders())
                .setOperation(operation)
                .addAllStanza(request.getStanzaList())
                .setTempDirectory(request.getTempDir())
                .build();
        // send delivers to at most one consumer at the address named after the WAL_PROGRESS
        // operation.
        vertx.eventBus().send(AgentOperation.WAL_PROGRESS.getName(), progressRequest);
        return Future.succeededFuture(future);
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.RECOVER_SEGMENT;
    }
}
