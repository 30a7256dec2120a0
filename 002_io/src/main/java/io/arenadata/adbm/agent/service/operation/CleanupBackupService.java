/*
 * Contract for running a backup cleanup request, completing asynchronously with an
 * AdbmGrpcResponse.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.CleanupBackupRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface CleanupBackupService {

    Future<AdbmGrpcResponse> execute(CleanupBackupRequest request);
}
