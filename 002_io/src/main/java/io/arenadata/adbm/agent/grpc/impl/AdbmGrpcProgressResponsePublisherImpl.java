/*
 * Sends an operation progress response to a manager server through a plain Vert.x future with no
 * circuit breaker, so each publish makes a single attempt. The manager named in the response's
 * replyTo is preferred, with any available manager as the fallback. A failed send fails the future
 * but leaves the manager registered in discovery.
 */
package io.arenadata.adbm.agent.grpc.impl;

import ADBM.common.AdbmGrpcProgressResponse;

import io.arenadata.adbm.agent.dto.ManagerServerStub;
import io.arenadata.adbm.agent.grpc.AdbmGrpcProgressResponsePublisher;
import io.arenadata.adbm.agent.service.discovery.ManagerDiscoveryService;
import io.vertx.core.Future;
import io.vertx.core.Promise;

import java.util.Optional;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AdbmGrpcProgressResponsePublisherImpl implements AdbmGrpcProgressResponsePublisher {

    private static final Logger log = LoggerFactory.getLogger(AdbmGrpcProgressResponsePublisherImpl.class);
    private static final String NO_MANAGER_SERVER_AVAILABLE = "No manager server available";

    private final ManagerDiscoveryService managerDiscoveryService;

    public AdbmGrpcProgressResponsePublisherImpl(ManagerDiscoveryService managerDiscoveryService) {
        this.managerDiscoveryService = managerDiscoveryService;
    }

    @Override
    public Future<Void> publish(AdbmGrpcProgressResponse response) {
        // Future.future runs the handler immediately, and the returned future completes or fails
        // together with the promise.
        return Future.future(promise -> sendResponse(response, promise));
    }

    private void sendResponse(AdbmGrpcProgressResponse response, Promise<Void> promise) {
        log.debug("Sending progress response for operationId {}, requestId: {}", response.getHeaders().getOperationId(),
                response.getHeaders().getId());
        // Uses the replyTo target first; an empty result from both lookups takes the failure
        // branch below.
        Optional<ManagerServerStub> maybeCmNode = managerDiscoveryService.get(response.getHeaders().getReplyTo())
                .or(managerDiscoveryService::get);

        if (maybeCmNode.isPresent()) {
            maybeCmNode.get().getStub().sendAgentProgressResponse(response)
                    .onSuccess(res -> {
                        log.debug("Progress response for operationId {}, requestId: {} has been sent successfully",
                                response.getHeaders().getOperationId(), response.getHeaders().getId());
                        promise.complete();
                    })
                    .onFailure(error -> {
                        // Only the root cause text goes into the new exception; the full error is
                        // attached to the warning log.
                        String errorMessage = ExceptionUtils.getRootCauseMessage(error);
                        log.warn("Failed to send progress response: {} for operationId {}, requestId: {}" , errorMessage,
                                response.getHeaders().getOperationId(), response.getHeaders().getId(), error);
                        promise.fail(new IllegalStateException(errorMessage));
                    });
        } else {
            // No manager was found, so the future fails immediately without a network call.
            log.error(NO_MANAGER_SERVER_AVAILABLE);
            promise.fail(new IllegalStateException(NO_MANAGER_SERVER_AVAILABLE));
        }
    }

}
