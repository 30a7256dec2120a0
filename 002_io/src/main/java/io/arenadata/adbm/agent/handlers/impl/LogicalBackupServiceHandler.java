/*
 * Starts a logical backup described by the request. getExecutableFunction returns a supplier that,
 * once called, hands the request to cacheIfNeeded under the names of every stanza in its list.
 * Only after that future succeeds does it delegate to LogicalBackupService.execute, whose result
 * completes the returned future unchanged.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.LogicalBackupRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.LogicalBackupService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class LogicalBackupServiceHandler extends AbstractServiceHandler<LogicalBackupRequest> {

    private final LogicalBackupService logicalBackupService;

    @Autowired
    public LogicalBackupServiceHandler(AdbmGrpcResponsePublisher publisher,
                                       LogicalBackupService logicalBackupService,
                                       CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.logicalBackupService = logicalBackupService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<LogicalBackupRequest> message,
                                                                       Headers headers) {
        // Each call of the supplier builds a new future, so calling it again repeats both the
        // caching and the backup.
        return () -> Future.future(promise -> {
            try {
                LogicalBackupRequest request = message.body();
                // A failure of the caching or of the backup reaches the promise through
                // onComplete. The catch handles only exceptions thrown while the chain is being
                // assembled, such as from reading the body or the stanza list, and logs them with
                // the headers and stack trace.
                log.debug("Received request for executing {}", message.body());
                //при необходимости кэшируем запрос по всем стензам из запроса
                cacheIfNeeded(message, headers, getStanzaNames(request.getStanzaList()))
                        .compose(v -> logicalBackupService.execute(request))
                        .onComplete(promise);
            } catch (Exception e) {
                log.error("Failed to start request: {}; {}", headers, e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.LOGICAL_BACKUP;
    }
}
