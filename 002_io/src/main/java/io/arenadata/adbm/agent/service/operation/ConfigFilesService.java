/*
 * Contract for backing up and restoring configuration files, each completing asynchronously with
 * an AdbmGrpcResponse.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.BackupConfigFilesRequest;
import ADBM.agent.RestoreConfigFilesRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface ConfigFilesService {

    Future<AdbmGrpcResponse> backup(BackupConfigFilesRequest request);

    Future<AdbmGrpcResponse> restore(RestoreConfigFilesRequest request);
}
