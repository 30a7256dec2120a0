/*
 * Replies to an event-bus ClusterInfoRequest with the cluster information that ClusterInfoService
 * returns for the request's type. Success replies with the result, and an asynchronous failure
 * replies 500 with the error's own message. An exception thrown before the future exists replies
 * 500 with the root-cause message instead.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.ClusterInfoRequest;

import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.service.operation.ClusterInfoService;
import io.vertx.core.eventbus.Message;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class GetClusterInfoHandler implements ServiceHandler<ClusterInfoRequest> {
    private static final Logger log = LoggerFactory.getLogger(GetClusterInfoHandler.class);

    private final ClusterInfoService clusterInfoService;

    public GetClusterInfoHandler(ClusterInfoService clusterInfoService) {
        this.clusterInfoService = clusterInfoService;
    }

    @Override
    public void handle(Message<ClusterInfoRequest> requestMessage) {
        // Catches synchronous failures, such as from body() or getInfo, so the sender still gets a
        // failure reply rather than none.
        try {
            final ClusterInfoRequest clusterInfoRequest = requestMessage.body();
            clusterInfoService
                    .getInfo(clusterInfoRequest.getType())
                    .onSuccess(res -> {
                        log.debug("Got adb cluster version: {}", res);
                        requestMessage.reply(res);
                    })
                    .onFailure(error -> {
                        log.error(error.getMessage(), error);
                        // Uses getMessage here, unlike the catch block below, so a wrapped error
                        // reports the outer message.
                        requestMessage.fail(500, error.getMessage());
                    });
        } catch (Exception e) {
            final String errorMessage = "Failed to start request: " + e.getMessage();
            log.error(errorMessage, e);
            requestMessage.fail(500, ExceptionUtils.getRootCauseMessage(e));
        }
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.GET_CLUSTER_INFO;
    }

    @Override
    public Logger getLogger() {
        return log;
    }
}
