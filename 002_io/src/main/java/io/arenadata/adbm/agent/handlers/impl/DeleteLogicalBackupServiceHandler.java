/*
 * Deletes a logical backup through DeleteLogicalBackupService after a caching step keyed on the
 * request's stanzas. getExecutableFunction returns a supplier for the base class. When invoked,
 * the supplier passes the message, the headers and the stanza names from the inherited
 * getStanzaNames to cacheIfNeeded. The delete starts only if that future succeeds, and the
 * combined result completes the promise. Exceptions thrown while building the chain fail the
 * promise instead of escaping. getOperation binds the handler to DELETE_LOGICAL_BACKUP.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.DeleteLogicalBackupRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.DeleteLogicalBackupService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeleteLogicalBackupServiceHandler
        extends AbstractServiceHandler<DeleteLogicalBackupRequest> {
    private static final Logger log = LoggerFactory.getLogger(DeleteLogicalBackupServiceHandler.class);
    private final DeleteLogicalBackupService service;

    @Autowired
    public DeleteLogicalBackupServiceHandler(final AdbmGrpcResponsePublisher publisher,
                                             final DeleteLogicalBackupService service,
                                             final CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.service = service;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<DeleteLogicalBackupRequest> message,
                                                                 Headers headers) {
        return () -> Future.future(p -> {
            try {
                DeleteLogicalBackupRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // compose skips service.execute when caching fails, so a caching failure reaches p
                // directly and the delete never runs; the value of a successful caching step is
                // discarded.
                cacheIfNeeded(message, headers, getStanzaNames(request.getStanzaList()))
                    .compose(ignored -> service.execute(request))
                    .onComplete(p);
            } catch (Exception e) {
                log.error("Failed to start request: {}; {}", headers, e.getMessage(), e);
                p.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.DELETE_LOGICAL_BACKUP;
    }
}
