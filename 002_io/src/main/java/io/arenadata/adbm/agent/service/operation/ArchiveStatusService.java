/*
 * Contract for recording and checking archive pushes per stanza and file, clearing the archive
 * error, and reporting or cleaning up archive-get progress for a WAL progress request.
 */
package io.arenadata.adbm.agent.service.operation;

import ADBM.agent.WalProgressRequest;
import ADBM.common.AdbmGrpcProgressResponse;

import io.vertx.core.Future;

public interface ArchiveStatusService {

    void addArchivePushStatus(String stanza, String fullFileName, boolean isRemote);

    boolean checkArchivePushStatus(String stanza, String fullFileName);

    void clearArchiveError();

    Future<AdbmGrpcProgressResponse> getArchiveGetProgress(WalProgressRequest progressRequest);

    void cleanupArchiveProgress(WalProgressRequest progressRequest);
}
