/*
 * Handles a stanza-existence check. The message and its one stanza name first go to the inherited
 * cacheIfNeeded. Only after that future succeeds is the request handed to
 * GetBackupInfoService.check. The outcome of check, or any earlier failure, completes the promise
 * that the returned supplier creates each time it is called.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.CheckStanzaExistsRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.GetBackupInfoService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.Set;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CheckStanzaExistsRequestHandler extends AbstractServiceHandler<CheckStanzaExistsRequest> {
    private static final Logger log = LoggerFactory.getLogger(CheckStanzaExistsRequestHandler.class);

    private final GetBackupInfoService getBackupInfoService;

    public CheckStanzaExistsRequestHandler(final AdbmGrpcResponsePublisher publisher,
                                           final CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                           GetBackupInfoService getBackupInfoService) {
        super(publisher, cacheMessageService);
        this.getBackupInfoService = getBackupInfoService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<CheckStanzaExistsRequest> message, Headers headers) {
        return () -> Future.future(promise -> {
            try {
                CheckStanzaExistsRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // Because compose chains the calls, a failed caching step skips the check entirely
                // and its failure is what reaches the promise.
                cacheIfNeeded(message, headers, Set.of(request.getStanza().getName()))
                    .compose(v -> getBackupInfoService.check(request))
                    .onComplete(promise);
            } catch (Exception e) {
                // Only the headers and the exception message are logged here, without the stack
                // trace, unlike some sibling handlers.
                log.error("Failed to start request: {}: {}", headers, e.getMessage());
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        // This constant is the operation key this handler answers to.
        return AgentOperation.CHECK_STANZA_EXISTS;
    }
}
