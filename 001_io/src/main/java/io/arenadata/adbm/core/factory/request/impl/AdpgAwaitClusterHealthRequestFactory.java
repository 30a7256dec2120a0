/*
 * Builds an AwaitClusterHealthRequest that carries only the given headers, ignoring the request
 * context; AgentRequestGenerator finds this factory by the ADPG_AWAIT_CLUSTER_HEALTH method.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.AwaitClusterHealthRequest;

import org.springframework.stereotype.Component;

/**
 * Waits on the ADPG cluster control agent until the cluster is healthy.
 */
@Component
public class AdpgAwaitClusterHealthRequestFactory extends AbstractAgentRequestFactory {
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // No parameters from the context are needed, so the message holds the headers alone.
        return AwaitClusterHealthRequest.newBuilder().setHeaders(headers).build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.ADPG_AWAIT_CLUSTER_HEALTH;
    }
}
