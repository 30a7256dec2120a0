/*
 * Contract for replacing a pgBackRest configuration file with its draft, completing with an
 * AdbmGrpcResponse.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.ReplaceWithDraftBackupConfigFileRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface ReplaceWithDraftPgBackRestConfigFileService {

    Future<AdbmGrpcResponse> execute(ReplaceWithDraftBackupConfigFileRequest request);
}
