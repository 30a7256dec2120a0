/*
 * Ties an operation id and its AgentOperation to a gRPC response; @Data on final fields gives
 * getters, equals, hashCode and toString, but no setters.
 */
package io.arenadata.adbm.agent.dto;

import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.handlers.AgentOperation;
import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class OperationResponse {
    private final String operationId;
    private final AgentOperation operation;
    private final AdbmGrpcResponse grpcResponse;
}
