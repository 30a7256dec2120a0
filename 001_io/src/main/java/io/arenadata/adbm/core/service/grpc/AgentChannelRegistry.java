package io.arenadata.adbm.core.service.grpc;

import io.arenadata.adbm.common.grpc.GrpcClientChannelRegistry;

/**
 * The core's gRPC channels to agents.
 */
public interface AgentChannelRegistry extends GrpcClientChannelRegistry {
}
