/*
 * Handles logical restore requests that arrive as event-bus messages. The returned supplier first
 * runs the base class's cacheIfNeeded step for the request's stanza names. Only once that future
 * succeeds does it hand the request to the logical restore service, and the promise completes with
 * the service's response. A failure at either step fails the promise, and getOperation ties the
 * handler to LOGICAL_RESTORE.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.LogicalRestoreRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.LogicalRestoreService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LogicalRestoreServiceHandler extends AbstractServiceHandler<LogicalRestoreRequest> {

    private static final Logger log = LoggerFactory.getLogger(LogicalRestoreServiceHandler.class);
    private final LogicalRestoreService logicalRestoreService;

    @Autowired
    public LogicalRestoreServiceHandler(AdbmGrpcResponsePublisher publisher,
                                        LogicalRestoreService logicalRestoreService,
                                        CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.logicalRestoreService = logicalRestoreService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<LogicalRestoreRequest> message,
                                                                       Headers headers) {
        // Nothing runs until the supplier's get is called; each call builds a new future and
        // starts the whole chain again, so calling it twice runs the restore twice.
        return () -> Future.future(promise -> {
            try {
                LogicalRestoreRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                cacheIfNeeded(message, headers, getStanzaNames(request.getStanzaList()))
                        .compose(voidValue -> logicalRestoreService.execute(request))
                        .onComplete(promise);
            } catch (Exception e) {
                // Only exceptions thrown while building the chain land here, such as from
                // message.body() or getStanzaNames; failures of the asynchronous steps reach the
                // promise through onComplete instead.
                log.error("Failed to start request: " + headers + "; " + e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.LOGICAL_RESTORE;
    }

}
