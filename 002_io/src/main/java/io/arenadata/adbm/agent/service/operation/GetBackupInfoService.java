/*
 * Contract for backup information queries: fetching backup info, reporting pgBackRest progress for
 * a request, and checking whether a stanza exists, each asynchronously.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.CheckStanzaExistsRequest;
import ADBM.agent.GetBackupInfoRequest;
import ADBM.agent.PgBackrestProgressRequest;
import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface GetBackupInfoService {
    Future<AdbmGrpcResponse> execute(GetBackupInfoRequest request);

    Future<AdbmGrpcProgressResponse> executeForProgress(PgBackrestProgressRequest request);

    Future<AdbmGrpcResponse> check(CheckStanzaExistsRequest request);
}
