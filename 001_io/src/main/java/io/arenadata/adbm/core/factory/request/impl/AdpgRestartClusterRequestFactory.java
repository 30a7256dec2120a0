/*
 * Decodes the context's JSON into a RestartAdpgClusterRequestDto and builds the ADPG
 * RestartClusterRequest from it with the given headers, scope and pending flag.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto.RestartAdpgClusterRequestDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.RestartClusterRequest;
import io.vertx.core.json.Json;

import lombok.val;
import org.springframework.stereotype.Component;

/**
 * Restart of the ADPG cluster through its control agent.
 */
@Component
public class AdpgRestartClusterRequestFactory extends AbstractAgentRequestFactory {
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        val request = Json.decodeValue(requestGeneratorContext.getRequest(), RestartAdpgClusterRequestDto.class);
        return RestartClusterRequest.newBuilder()
                .setHeaders(headers)
                .setScope(request.getScope())
                .setIsPending(Boolean.TRUE.equals(request.getIsPending()))
                .build();
    }

    /**
     * Registers this factory under ADPG_RESTART_CLUSTER in AgentRequestGenerator.
     */
    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.ADPG_RESTART_CLUSTER;
    }
}
