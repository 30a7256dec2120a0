/*
 * Contract for running a logical backup request, completing asynchronously with an
 * AdbmGrpcResponse.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.LogicalBackupRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface LogicalBackupService {
    Future<AdbmGrpcResponse> execute(LogicalBackupRequest request);
}
