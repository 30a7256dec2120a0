/*
 * Contract for starting a restore, completing asynchronously with an AdbmGrpcResponse.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.StartRestoreRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface StartRestoreService {

    Future<AdbmGrpcResponse> execute(final StartRestoreRequest request);
}
