/*
 * Collects table metadata for a single stanza. The handler first passes the message and the stanza
 * name to the inherited cacheIfNeeded. Once that succeeds, it delegates to
 * CollectTableMetadataService.execute, and that future completes the promise. It also returns its
 * own logger through getLogger.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.CollectTableMetadataRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.impl.CollectTableMetadataService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.Set;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CollectTableMetadataHandler extends AbstractServiceHandler<CollectTableMetadataRequest> {
    private static final Logger log = LoggerFactory.getLogger(CollectTableMetadataHandler.class);
    private final CollectTableMetadataService collectTableMetadataService;

    @Autowired
    public CollectTableMetadataHandler(AdbmGrpcResponsePublisher publisher,
                                       CollectTableMetadataService collectTableMetadataService,
                                       CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.collectTableMetadataService = collectTableMetadataService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<CollectTableMetadataRequest> message, Headers headers) {
        return () -> Future.future(promise -> {
            try {
                CollectTableMetadataRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // If the caching step fails, compose skips metadata collection and that failure
                // reaches the promise.
                cacheIfNeeded(message, headers, Set.of(request.getStanza().getName()))
                    .compose(v -> collectTableMetadataService.execute(request))
                    .onComplete(promise);
            } catch (Exception e) {
                // There are four arguments for three placeholders, so SLF4J logs the trailing
                // exception with its stack trace.
                log.error("Failed to start {} request: {}; {}", getOperation(), headers, e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        // This constant is the operation key this handler answers to.
        return AgentOperation.COLLECT_TABLE_METADATA;
    }

    @Override
    public Logger getLogger() {
        return log;
    }
}
