/*
 * Contract for recovering a segment from a request, completing asynchronously with an
 * AdbmGrpcResponse.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.RecoverSegmentRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface RecoverSegmentService {
    Future<AdbmGrpcResponse> execute(final RecoverSegmentRequest request);
}
