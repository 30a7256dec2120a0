/*
 * Restores a single table. The request names exactly one stanza, so the base class's cacheIfNeeded
 * step gets a one-element set holding that stanza's name. Only after that step succeeds is the
 * request passed to TableRestoreService.restoreTable. The service's response or failure completes
 * the promise, and getOperation binds the handler to RESTORE_TABLE.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.RestoreTableRequest;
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

import java.util.Set;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RestoreTableServiceHandler extends AbstractServiceHandler<RestoreTableRequest> {

    private static final Logger log = LoggerFactory.getLogger(RestoreTableServiceHandler.class);

    private final TableRestoreService tableRestoreService;

    @Autowired
    public RestoreTableServiceHandler(AdbmGrpcResponsePublisher publisher,
                                      TableRestoreService tableRestoreService,
                                      CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.tableRestoreService = tableRestoreService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<RestoreTableRequest> message,
                                                                       Headers headers) {
        return () -> Future.future(promise -> {
            try {
                final RestoreTableRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // Set.of builds an immutable one-element set, so getStanzaNames is not needed
                // here. Set.of rejects a null element with NullPointerException, which the catch
                // below turns into a failed promise.
                cacheIfNeeded(message, headers, Set.of(request.getStanza().getName()))
                        .compose(v -> tableRestoreService.restoreTable(request))
                        .onComplete(promise);
            } catch (Exception e) {
                // getOperation() puts RESTORE_TABLE into the message, and the trailing exception
                // is logged as the throwable with its stack trace.
                log.error("Failed to start {} request: {}; {}", getOperation(), headers, e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.RESTORE_TABLE;
    }
}
