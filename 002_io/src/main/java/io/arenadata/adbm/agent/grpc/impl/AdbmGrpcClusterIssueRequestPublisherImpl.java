/*
 * Sends a cluster issue request to a manager server, with each attempt run as a promise handler
 * through the injected circuit breaker. The manager stub comes from the discovery service's
 * general lookup, with no per-request target. When the gRPC call fails, that manager's target is
 * removed from discovery before the promise fails, so a later attempt resolves a different stub or
 * finds none.
 */
package io.arenadata.adbm.agent.grpc.impl;

import ADBM.common.ClusterIssueRequest;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.dto.ManagerServerStub;
import io.arenadata.adbm.agent.grpc.AdbmGrpcClusterIssueRequestPublisher;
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
 * Cluster Issue Publisher implementation
 */
@Component
public class AdbmGrpcClusterIssueRequestPublisherImpl implements AdbmGrpcClusterIssueRequestPublisher {
    private static final Logger log = LoggerFactory.getLogger(AdbmGrpcClusterIssueRequestPublisherImpl.class);

    private final ManagerDiscoveryService managerDiscoveryService;
    private final CircuitBreaker circuitBreaker;
    private final CacheMessageService<String, MessageContext<String>> cacheMessageService;

    public AdbmGrpcClusterIssueRequestPublisherImpl(final ManagerDiscoveryService managerDiscoveryService,
                                                    final CircuitBreaker circuitBreaker,
                                                    final CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        this.managerDiscoveryService = managerDiscoveryService;
        this.circuitBreaker = circuitBreaker;
        this.cacheMessageService = cacheMessageService;
    }

    @Override
    public Future<Void> publish(ClusterIssueRequest request) {
        // The handler is built once per call and the breaker invokes it for each attempt; the
        // returned future holds the breaker's final outcome, not that of a single attempt.
        return circuitBreaker.execute(publishExecute(request));
    }

    private Handler<Promise<Void>> publishExecute(ClusterIssueRequest request) {
        return promise -> sendResponse(request, promise);
    }

    private void sendResponse(ClusterIssueRequest request, Promise<Void> promise) {
        // An empty result means discovery has no manager left, for instance after earlier failures
        // removed every target. The attempt then fails at once without any network call.
        Optional<ManagerServerStub> adbmCore = managerDiscoveryService.get();
        if (adbmCore.isEmpty()) {
            log.error("No any available manager server");
            promise.fail(new IllegalStateException("No any available manager server"));
            return;
        }

        log.debug("Try to send cluster issue {} to core {} for cluster {}",
            request.getReason(), adbmCore.get(), request.getClusterGuid());

        adbmCore.get().getStub().addClusterIssue(request)
            .onSuccess(res -> {
                log.info("Cluster issue {} for cluster {} has been sent successfully",
                    request.getReason(), request.getClusterGuid());
                promise.complete();
            })
            .onFailure(error -> {
                // Only the root cause message goes into the new exception, so callers see the
                // innermost error text while the full chain is logged here.
                String errorMessage = ExceptionUtils.getRootCauseMessage(error);
                log.error("Failed to send cluster issue: " + errorMessage, error);
                // Dropping the target before failing means the next lookup skips the manager that
                // has just failed.
                managerDiscoveryService.remove(adbmCore.get().getTarget());
                promise.fail(new IllegalStateException(errorMessage));
            });
    }

}
