/*
 * Contract for running an export request and for deleting an exported file, both asynchronous.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.DeleteExportFileRequest;
import ADBM.agent.ExportRequest;
import ADBM.common.AdbmGrpcResponse;

import io.vertx.core.Future;

public interface ExportService {

    Future<AdbmGrpcResponse> execute(ExportRequest request);

    Future<Void> delete(DeleteExportFileRequest request);
}
