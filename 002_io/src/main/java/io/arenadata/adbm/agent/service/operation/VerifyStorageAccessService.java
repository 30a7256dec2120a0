/*
 * Contract for asynchronous storage access checks, where each implementation also reports the
 * access type it handles.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.VerifyStorageRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface VerifyStorageAccessService {
    Future<AdbmGrpcResponse> execute(VerifyStorageRequest request);

    VerifyStorageRequest.AccessType getAccessType();
}
