/*
 * Contract for verifying a restore point asynchronously, yielding a future gRPC response.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.VerifyRestorePointRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface VerifyRestorePointService {
    Future<AdbmGrpcResponse> execute(VerifyRestorePointRequest request);
}
