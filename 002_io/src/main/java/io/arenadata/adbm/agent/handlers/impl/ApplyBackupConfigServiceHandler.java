/*
 * Handles APPLY_CONFIG requests by building, for each message, a deferred action that caches the
 * request for its stanzas when needed and then applies the backup configuration through the
 * service. The base service handler takes care of caching and publishing, and this class only
 * builds the action. When the applied configuration reports success, the recorded archive error is
 * cleared.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.ApplyBackupConfigRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.ApplyBackupConfigService;
import io.arenadata.adbm.agent.service.operation.ArchiveStatusService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplyBackupConfigServiceHandler extends AbstractServiceHandler<ApplyBackupConfigRequest> {
    private static final Logger log = LoggerFactory.getLogger(ApplyBackupConfigServiceHandler.class);
    private final ApplyBackupConfigService applyBackupConfigService;
    private final ArchiveStatusService archiveStatusService;

    @Autowired
    public ApplyBackupConfigServiceHandler(final AdbmGrpcResponsePublisher publisher,
                                           final ApplyBackupConfigService applyBackupConfigService,
                                           final CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                           final ArchiveStatusService archiveStatusService) {
        super(publisher, cacheMessageService);
        this.applyBackupConfigService = applyBackupConfigService;
        this.archiveStatusService = archiveStatusService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<ApplyBackupConfigRequest> message, Headers headers) {
        // Nothing runs until the supplier is invoked. Each invocation starts a fresh future, so
        // the request is cached and applied again every time.
        return () -> Future.future(promise -> {
            try {
                ApplyBackupConfigRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // Caching runs first. If it fails, the apply step is skipped and the promise fails
                // with that error.
                cacheIfNeeded(message, headers, getStanzaNames(request.getStanzaList()))
                        .compose(v -> applyBackupConfigService.execute(request))
                        .onComplete(promise)
                        .map(v -> {
                            if (v.getSuccess()) {
                                archiveStatusService.clearArchiveError();
                            }
                            return v;
                        });
            } catch (Exception e) {
                // Catches only exceptions thrown synchronously while building the chain.
                // Asynchronous failures reach the promise through onComplete.
                log.error("Failed to start request: " + headers + "; " + e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.APPLY_CONFIG;
    }
}
