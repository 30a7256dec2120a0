/*
 * Starts fetching backup data for a table restore when a FetchDataForRestoreRequest arrives,
 * reusing the AbstractServiceHandler flow. The supplied work caches the message together with the
 * stanza names of the request's segment backups. It then hands the request to
 * TableRestoreService.fetchData, whose future completes the returned one.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.FetchDataForRestoreRequest;
import ADBM.agent.SegmentBackupInfo;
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
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Handler of fetch data operation.
 */
@Component
public class FetchDataForRestoreServiceHandler extends AbstractServiceHandler<FetchDataForRestoreRequest> {
    private static final Logger log = LoggerFactory.getLogger(FetchDataForRestoreServiceHandler.class);

    private final TableRestoreService tableRestoreService;

    @Autowired
    public FetchDataForRestoreServiceHandler(AdbmGrpcResponsePublisher publisher, TableRestoreService tableRestoreService,
                                             CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        this.tableRestoreService = tableRestoreService;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<FetchDataForRestoreRequest> message, Headers headers) {
        return () -> Future.future(promise -> {
            try {
                FetchDataForRestoreRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // Stanzas are collected into a set, so duplicates across segments collapse:
                // segments with stanzas a, a and b pass {a, b} to getStanzaNames. An empty segment
                // list passes an empty set.
                cacheIfNeeded(message, headers, getStanzaNames(request.getSegmentBackupNamesList().stream()
                        .map(SegmentBackupInfo::getStanza)
                        .collect(Collectors.toSet()))
                ).compose(v -> tableRestoreService.fetchData(request))
                        .onComplete(promise);
            } catch (Exception e) {
                log.error("Failed to start {} request: {}; {}", getOperation(), headers, e.getMessage(), e);
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.FETCH_DATA_FOR_RESTORE;
    }
}
