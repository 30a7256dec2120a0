/*
 * Contract for applying a backup configuration and for running a CASArchiveCommand, each
 * completing asynchronously with an AdbmGrpcResponse.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.ApplyBackupConfigRequest;
import ADBM.agent.CASArchiveCommand;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface ApplyBackupConfigService {

    Future<AdbmGrpcResponse> execute(ApplyBackupConfigRequest request);

    Future<AdbmGrpcResponse> casArchiveCommand(CASArchiveCommand request);
}
