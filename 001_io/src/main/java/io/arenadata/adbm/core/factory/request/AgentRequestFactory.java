/*
 * Contract for one request factory per gRPC method; getGrpcMethod is the key AgentRequestGenerator
 * registers it under, so it must differ across factories.
 */
package io.arenadata.adbm.core.factory.request;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;

/**
 * Builds the protobuf request of one agent gRPC method.
 */
public interface AgentRequestFactory {
    AgentRequest create(CreateAgentRequestContext requestGeneratorContext);

    AgentGrpcMethod getGrpcMethod();
}
