/*
 * Takes a gRPC response and returns a version with its commands limited.
 */
package io.arenadata.adbm.agent.grpc;

import ADBM.common.AdbmGrpcResponse;

public interface AdbmGrpcMessageLimiter {
    AdbmGrpcResponse limitCommands(AdbmGrpcResponse response);
}
