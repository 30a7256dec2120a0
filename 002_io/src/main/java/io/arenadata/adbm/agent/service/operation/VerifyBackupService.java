/*
 * Contract for verifying a backup asynchronously, yielding a future gRPC response.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.VerifyBackupRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface VerifyBackupService {
    Future<AdbmGrpcResponse> execute(VerifyBackupRequest request);
}
