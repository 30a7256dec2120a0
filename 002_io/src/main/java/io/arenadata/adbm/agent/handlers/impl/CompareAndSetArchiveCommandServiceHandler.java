/*
 * Turns a compare-and-set archive command from the Vert.x event bus into a deferred asynchronous
 * job for the base class. getExecutableFunction returns a supplier, so nothing runs until the base
 * class invokes it, and each invocation creates a fresh promise. The job first passes the message
 * and a one-element name set to the inherited cacheIfNeeded. Only after that future succeeds does
 * it ask ApplyBackupConfigService to apply the command. The outcome of that chain, or any
 * exception thrown while building it, completes the promise, and getOperation binds the handler to
 * COMPARE_AND_SET_ARCHIVE_COMMAND.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.CASArchiveCommand;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.ApplyBackupConfigService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.Set;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CompareAndSetArchiveCommandServiceHandler
        extends AbstractServiceHandler<CASArchiveCommand> {
    private static final Logger log = LoggerFactory.getLogger(CompareAndSetArchiveCommandServiceHandler.class);
    /**
     * Format with two placeholders, filled with the cluster id and then the timeline id from the
     * headers; for cluster id 7 and timeline id 3 it yields "fakestanza-7-3".
     */
    protected static final String FAKESTANZA = "fakestanza-%s-%s";

    private final ApplyBackupConfigService applyBackupConfigService;

    @Autowired
    public CompareAndSetArchiveCommandServiceHandler(final AdbmGrpcResponsePublisher publisher,
                                                     final ApplyBackupConfigService applyBackupConfigService,
                                                     final CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.applyBackupConfigService = applyBackupConfigService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<CASArchiveCommand> message,
                                                                 Headers headers) {
        return () -> Future.future(p -> {
            try {
                CASArchiveCommand request = message.body();
                log.debug("Received request for executing {}", message.body());
                // compose runs casArchiveCommand only if the caching future succeeds; a caching
                // failure skips the command and reaches the promise directly through onComplete.
                cacheIfNeeded(message, headers, Set.of(FAKESTANZA.formatted(headers.getClusterId(), headers.getTimelineId())))
                    .compose(cachingSuccess -> applyBackupConfigService.casArchiveCommand(request))
                    .onComplete(p);
            } catch (Exception e) {
                log.error("Failed to start request: " + message + "; " + e.getMessage(), e);
                p.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.COMPARE_AND_SET_ARCHIVE_COMMAND;
    }
}
