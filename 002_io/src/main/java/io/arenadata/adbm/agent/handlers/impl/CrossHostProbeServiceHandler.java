/*
 * Runs a cross-host probe by passing the request to CrossHostProbeService and exposing the
 * service's future as the handler's result. The base class receives a supplier and decides when to
 * invoke it; each invocation starts a fresh probe with its own promise. Only the operation and
 * repository path of the request are logged at debug level, not the whole body. No caching step
 * precedes the probe. getOperation binds the handler to CROSS_HOST_PROBE.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.CrossHostProbeRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.impl.CrossHostProbeService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CrossHostProbeServiceHandler extends AbstractServiceHandler<CrossHostProbeRequest> {
    private static final Logger log = LoggerFactory.getLogger(CrossHostProbeServiceHandler.class);
    
    private final CrossHostProbeService crossHostProbeService;

    @Autowired
    public CrossHostProbeServiceHandler(final AdbmGrpcResponsePublisher publisher,
                                        final CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                        final CrossHostProbeService crossHostProbeService) {
        super(publisher, cacheMessageService);
        this.crossHostProbeService = crossHostProbeService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<CrossHostProbeRequest> message,
                                                                 Headers headers) {
        return () -> Future.future(p -> {
            try {
                CrossHostProbeRequest request = message.body();
                log.debug("Processing cross-host probe operation: {} on path: {}", 
                    request.getOperation(), request.getRepositoryPath());
                // The service future's outcome settles p. A failure there travels through the
                // promise, not through the catch below, which covers only exceptions thrown before
                // that future exists.
                crossHostProbeService.execute(request).onComplete(p);
            } catch (Exception e) {
                log.error("Failed to execute cross-host probe: {}", e.getMessage(), e);
                p.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.CROSS_HOST_PROBE;
    }
}
