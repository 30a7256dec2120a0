/*
 * Contract for creating a stream pgBackRest configuration file, completing asynchronously with an
 * AdbmGrpcResponse.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.CreateStreamConfigFileRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface CreateStreamPgBackRestConfigFileService {

    Future<AdbmGrpcResponse> execute(CreateStreamConfigFileRequest request);
}
