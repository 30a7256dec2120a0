/*
 * Handles TERMINATE requests by running the base class caching step for the request's stanzas and
 * then calling TerminateService. The supplier settles the caller's promise with the service result
 * or with any earlier failure. Unlike the backup and restore handlers, no progress messages are
 * sent here.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.TerminateRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.TerminateService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.agent.handlers.AgentOperation.TERMINATE;

@Slf4j
@Component
public class TerminateServiceHandler extends AbstractServiceHandler<TerminateRequest> {
    private final TerminateService terminateService;

    @Autowired
    public TerminateServiceHandler(final AdbmGrpcResponsePublisher publisher,
                                   final TerminateService terminateService,
                                   final CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.terminateService = terminateService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<TerminateRequest> message,
                                                                       Headers headers) {
        return () -> Future.future(promise -> {
            try {
                TerminateRequest request = message.body();
                log.debug("Received request for executing {}", message.body());

                // TerminateService is called only after the caching step succeeds; if caching
                // fails, that failure goes straight to the promise and the service is never
                // invoked.
                cacheIfNeeded(message, headers, getStanzaNames(request.getStanzaList()))
                        .compose(x -> terminateService.execute(request))
                        .onComplete(promise);
            } catch (Exception e) {
                // Synchronous exceptions, for example from reading the body or the stanza names,
                // fail the promise and do not escape the supplier.
                log.error("Failed to start request: " + headers + "; " + e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return TERMINATE;
    }
}
