/*
 * Publishes an operation's final response through the injected circuit breaker. Each attempt trims
 * oversized command lists with the limiter, picks the manager named in replyTo or any available
 * one, and sends. On success, the cached message keyed by operation id and request id is removed.
 * On failure, the manager's target is dropped from discovery so that the next attempt resolves a
 * different one.
 */
package io.arenadata.adbm.agent.grpc.impl;

import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.dto.ManagerServerStub;
import io.arenadata.adbm.agent.dto.OperationResponse;
import io.arenadata.adbm.agent.grpc.AdbmGrpcMessageLimiter;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.discovery.ManagerDiscoveryService;
import io.vertx.circuitbreaker.CircuitBreaker;
import io.vertx.core.Future;
import io.vertx.core.Handler;
import io.vertx.core.Promise;

import java.util.Optional;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Response Publisher implementation
 */
@Component
public class AdbmGrpcResponsePublisherImpl implements AdbmGrpcResponsePublisher {

    private static final Logger log = LoggerFactory.getLogger(AdbmGrpcResponsePublisherImpl.class);

    private final ManagerDiscoveryService managerDiscoveryService;
    private final CircuitBreaker circuitBreaker;
    private final CacheMessageService<String, MessageContext<String>> cacheMessageService;
    private final AdbmGrpcMessageLimiter messageLimiter;

    public AdbmGrpcResponsePublisherImpl(final ManagerDiscoveryService managerDiscoveryService,
                                         final CircuitBreaker circuitBreaker,
                                         final CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                         final AdbmGrpcMessageLimiter messageLimiter) {
        this.managerDiscoveryService = managerDiscoveryService;
        this.circuitBreaker = circuitBreaker;
        this.cacheMessageService = cacheMessageService;
        this.messageLimiter = messageLimiter;
    }

    @Override
    public Future<Void> publish(OperationResponse response) {
        return circuitBreaker.execute(publishExecute(response));
    }

    private Handler<Promise<Void>> publishExecute(OperationResponse response) {
        // Logged once per publish call, when the handler is built, not on each breaker attempt.
        log.debug("Try to send agent response for operationId: {}, operation: {}, requestId: {}",
                response.getOperationId(), response.getOperation(), response.getGrpcResponse().getHeaders().getId());
        return promise -> sendResponse(response, promise);
    }

    private void sendResponse(OperationResponse response, Promise<Void> promise) {
        // Limiting inside the attempt means every retry checks the response against the limit in
        // effect at that moment.
        AdbmGrpcResponse adbmResponse = messageLimiter.limitCommands(response.getGrpcResponse());
        Optional<ManagerServerStub> maybeCmNode = managerDiscoveryService.get(adbmResponse.getHeaders().getReplyTo())
                .or(managerDiscoveryService::get);
        if (maybeCmNode.isPresent()) {
            maybeCmNode.get().getStub().sendAgentResponse(adbmResponse)
                    .onSuccess(res -> {
                        try {
                            log.debug("Response for operationId: {}, operation: {}, requestId: {}, has been sent successfully",
                                    response.getOperationId(), response.getOperation(), adbmResponse.getHeaders().getId());
                            // The cache entry is removed only after the manager has accepted the
                            // response. Errors here are logged and swallowed, so the promise still
                            // completes and the breaker does not resend a response that was
                            // already delivered.
                            cacheMessageService.removeByRequestId(response.getOperationId(), adbmResponse.getHeaders().getId());
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                        }
                        promise.complete();
                    })
                    .onFailure(error -> {
                        String errorMessage = ExceptionUtils.getRootCauseMessage(error);
                        log.error("Failed send response: " + errorMessage, error);
                        // Removing the failed target before failing the promise makes the next
                        // attempt's lookup skip this manager.
                        managerDiscoveryService.remove(maybeCmNode.get().getTarget());
                        promise.fail(new IllegalStateException(errorMessage));
                    });
        } else {
            // Both lookups came back empty, so the attempt fails without any network call and the
            // breaker decides whether to retry.
            log.error("No any available manager server");
            promise.fail(new IllegalStateException("No any available manager server"));
        }
    }

}
