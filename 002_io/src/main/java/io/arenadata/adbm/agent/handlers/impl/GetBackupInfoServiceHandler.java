/*
 * Retrieves backup information for the stanzas named in a GetBackupInfoRequest, through the
 * AbstractServiceHandler flow. The supplied work first caches the message with stanza names
 * derived from the request's stanza list. It then calls GetBackupInfoService.execute, and the
 * result or failure of that chain completes the returned future.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.GetBackupInfoRequest;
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

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Handler of get backup info operation.
 */
@Component
public class GetBackupInfoServiceHandler extends AbstractServiceHandler<GetBackupInfoRequest> {
    private static final Logger log = LoggerFactory.getLogger(GetBackupInfoServiceHandler.class);

    private final GetBackupInfoService getBackupInfoService;

    @Autowired
    public GetBackupInfoServiceHandler(AdbmGrpcResponsePublisher publisher,
                                       GetBackupInfoService getBackupInfoService,
                                       CacheMessageService<String,
                                               MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.getBackupInfoService = getBackupInfoService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<GetBackupInfoRequest> message,
                                                                       Headers headers) {
        // Deferred: the cache and service calls happen only when the supplier is invoked, and anew
        // on each invocation.
        return () -> Future.future(promise -> {
            try {
                GetBackupInfoRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // The stanza list is converted by getStanzaNamesFromGetBackupInfoRequest before
                // caching. execute starts only after the caching future succeeds, and a caching
                // failure completes the promise without calling the service.
                cacheIfNeeded(message, headers, getStanzaNamesFromGetBackupInfoRequest(request.getStanzaList()))
                        .compose(v -> getBackupInfoService.execute(request))
                        .onComplete(promise);
            } catch (Exception e) {
                log.error("Failed to start request: {}; {}", headers, e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.GET_BACKUP_INFO;
    }
}
