/*
 * Plain data for one agent call; request is an Object because each factory builds its own protobuf
 * message, and responses refer back through id.
 */
package io.arenadata.adbm.core.dto.agent.request;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;

import java.util.Set;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One gRPC request to one agent server, covering the given segments.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentRequest {
    private UUID id;
    private AgentGrpcMethod grpcMethod;
    private Object request;
    private String agentServer;
    private Set<Integer> segmentIds;
}
