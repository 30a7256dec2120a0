/*
 * Runs cluster recovery for an event-bus message by handing its request straight to
 * RecoverClusterService and completing the promise with that service's response. Unlike the
 * stanza-based handlers beside it, no cacheIfNeeded step comes first, so the service call starts
 * as soon as the supplier is invoked.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.RecoverClusterRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.RecoverClusterService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RecoverClusterServiceHandler extends AbstractServiceHandler<RecoverClusterRequest> {

    private static final Logger log = LoggerFactory.getLogger(RecoverClusterServiceHandler.class);

    private final RecoverClusterService recoverClusterService;

    public RecoverClusterServiceHandler(final AdbmGrpcResponsePublisher publisher,
                                        final RecoverClusterService recoverClusterService,
                                        final CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.recoverClusterService = recoverClusterService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<RecoverClusterRequest> message, Headers headers) {
        return () -> Future.future(promise -> {
            try {
                final RecoverClusterRequest request = message.body();
                log.debug("Received recover cluster command request for executing {}", message.body());
                // The service's future is forwarded as it is: its success value becomes the
                // response and its failure fails the promise, with no retry or mapping here.
                recoverClusterService.recover(request).onComplete(promise);
            } catch (Exception e) {
                // Two placeholders take the headers and the message; SLF4J treats the extra
                // trailing exception as the throwable and logs its stack trace.
                log.error("Failed to start request: {}; {}", headers, e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.RECOVER_CLUSTER;
    }
}
