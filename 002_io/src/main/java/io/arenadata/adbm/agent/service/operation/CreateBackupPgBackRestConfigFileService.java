/*
 * Contract for creating backup pgBackRest configuration files from a request, completing with an
 * AdbmGrpcResponse.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.CreateBackupConfigFilesRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface CreateBackupPgBackRestConfigFileService {

    Future<AdbmGrpcResponse> execute(CreateBackupConfigFilesRequest request);
}
