/*
 * Contract for handling a terminate request asynchronously, yielding a future gRPC response.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.TerminateRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface TerminateService {
    Future<AdbmGrpcResponse> execute(TerminateRequest request);
}
