/*
 * Contract for deleting a logical backup, completing asynchronously with an AdbmGrpcResponse.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.DeleteLogicalBackupRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface DeleteLogicalBackupService {

    Future<AdbmGrpcResponse> execute(DeleteLogicalBackupRequest request);
}
