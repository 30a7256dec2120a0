/*
 * Contract for checking a configured backup storage; the future completes with a gRPC response or
 * fails.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.VerifyStorageRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface VerifyStorageService {

    Future<AdbmGrpcResponse> execute(VerifyStorageRequest request);

}
