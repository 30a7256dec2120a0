/*
 * Cleans up temporary data by delegating the request directly to
 * TableRestoreService.cleanupTempData and completing the promise with that future's outcome.
 * Unlike the handlers that work on a stanza, it does not call cacheIfNeeded first.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.CleanupTempDataRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.TableRestoreService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CleanupTempDataServiceHandler extends AbstractServiceHandler<CleanupTempDataRequest> {
    private static final Logger log = LoggerFactory.getLogger(CleanupTempDataServiceHandler.class);
    private final TableRestoreService tableRestoreService;

    @Autowired
    public CleanupTempDataServiceHandler(AdbmGrpcResponsePublisher publisher,
                                         TableRestoreService tableRestoreService,
                                         CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.tableRestoreService = tableRestoreService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<CleanupTempDataRequest> message, Headers headers) {
        return () -> Future.future(promise -> {
            try {
                CleanupTempDataRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // The service's future, successful or failed, is forwarded unchanged to the
                // promise.
                tableRestoreService.cleanupTempData(request).onComplete(promise);
            } catch (Exception e) {
                // There are four arguments for three placeholders, so SLF4J treats the trailing
                // exception as a throwable and logs its stack trace.
                log.error("Failed to start {} request: {}; {}", getOperation(), headers, e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        // This constant is the operation key this handler answers to.
        return AgentOperation.CLEANUP_TEMP_DATA;
    }
}
