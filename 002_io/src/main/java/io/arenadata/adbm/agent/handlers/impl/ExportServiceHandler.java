/*
 * Runs the export operation for an event-bus ExportRequest through the shared
 * AbstractServiceHandler flow. The handler only supplies the work. First cacheIfNeeded records the
 * message with an empty stanza set. Once that future succeeds, ExportService executes the request,
 * and its outcome completes the returned future.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.ExportRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.ExportService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.Set;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Handler of export operation.
 */
@Component
public class ExportServiceHandler extends AbstractServiceHandler<ExportRequest> {
    private static final Logger log = LoggerFactory.getLogger(ExportServiceHandler.class);

    private final ExportService exportService;

    @Autowired
    public ExportServiceHandler(AdbmGrpcResponsePublisher publisher, ExportService exportService,
                                CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.exportService = exportService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<ExportRequest> message, Headers headers) {
        // Work is deferred: nothing runs until the supplier is invoked, and each invocation starts
        // a fresh cache-then-export sequence.
        return () -> Future.future(promise -> {
            try {
                ExportRequest request = message.body();
                log.debug("Received request for executing export {}", request);
                // compose makes the export wait on caching. If caching fails, the export is
                // skipped and that failure reaches the promise.
                cacheIfNeeded(message, headers, Set.of())
                        .compose(v -> exportService.execute(request))
                        .onComplete(promise);
            } catch (Exception e) {
                log.error("Failed to start export request: {}; {}", headers, e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.EXPORT;
    }
}
