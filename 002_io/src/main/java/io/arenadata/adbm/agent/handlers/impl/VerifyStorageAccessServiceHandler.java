/*
 * Turns verify-storage-access event-bus messages into deferred asynchronous jobs tagged
 * VERIFY_STORAGE_ACCESS. Every VerifyStorageAccessService bean is indexed by the access type it
 * reports. Each request is dispatched to the service registered for its own access type, and that
 * service's result completes the job's future; unlike the other verify handlers, no cacheIfNeeded
 * step runs first.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.VerifyStorageRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.VerifyStorageAccessService;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VerifyStorageAccessServiceHandler extends AbstractServiceHandler<VerifyStorageRequest> {
    private static final Logger log = LoggerFactory.getLogger(VerifyStorageAccessServiceHandler.class);

    /**
     * Built once in the constructor and only read afterwards, this map holds at most one service
     * per access type.
     */
    private final Map<VerifyStorageRequest.AccessType, VerifyStorageAccessService> verifyStorageAccessServices;

    @Autowired
    public VerifyStorageAccessServiceHandler(AdbmGrpcResponsePublisher publisher,
                                             List<VerifyStorageAccessService> verifyStorageAccessServices,
                                             CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        super(publisher, cacheMessageService);
        // Collectors.toMap throws IllegalStateException if two services report the same access
        // type, so constructing this handler fails in that case.
        this.verifyStorageAccessServices = verifyStorageAccessServices.stream()
                .collect(Collectors.toMap(VerifyStorageAccessService::getAccessType, Function.identity()));
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<VerifyStorageRequest> message, Headers headers) {
        return () -> Future.future(promise -> {
            try {
                VerifyStorageRequest request = message.body();
                log.debug("Received request for executing {}", message.body());
                // If no service is registered for the request's access type, get returns null and
                // the call throws NullPointerException, which the catch below turns into a failed
                // promise.
                verifyStorageAccessServices.get(request.getAccessType()).execute(request).onComplete(promise);
            } catch (Exception e) {
                log.error("Failed to start request: {}: {}", headers, e.getMessage());
                promise.fail(e);
            }
        });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.VERIFY_STORAGE_ACCESS;
    }
}
