/*
 * Tracks WAL archive status for the agent. Push results are stored per stanza and WAL file in a
 * size-bounded synchronized map, beside a sticky error flag that makes every status check return
 * false until clearArchiveError is called. Archive-get progress is read from one JSON file per
 * stanza, <stanza>.xlog in the request's temp directory, on blocking tasks. The readable files are
 * merged into one progress response, and cleanupArchiveProgress later deletes them.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.WalProgressRequest;
import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmProgress;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.agent.service.operation.ArchiveStatusService;
import io.arenadata.adbm.common.utils.FIFOMap;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ArchiveStatusServiceImpl implements ArchiveStatusService {
    private static final Logger log = LoggerFactory.getLogger(ArchiveStatusServiceImpl.class);
    protected static final int ARCHIVE_CACHE_SIZE = 2000; // max number of wal push statuses kept in cache
    /**
     * Progress is reported as all or nothing out of this total: 100 when the last recorded WAL
     * succeeded and 0 otherwise.
     */
    protected static final int TOTAL = 100;
    /**
     * The synchronized wrapper makes the map safe to update from concurrent push reports.
     */
    private final Map<WalKey, Boolean> archiveCache = Collections
            .synchronizedMap(new FIFOMap<>(ARCHIVE_CACHE_SIZE));
    /**
     * Set by any failed push and reset only by clearArchiveError.
     */
    private final AtomicBoolean archiveErrorPresent = new AtomicBoolean(false);
    private final FutureExecutor futureExecutor;
    private final ObjectMapper objectMapper;

    @Override
    public void addArchivePushStatus(String stanza, String walFile, boolean success) {
        // A later report for the same stanza and WAL replaces the earlier status.
        archiveCache.put(new WalKey(stanza, walFile), success);
        if (!success) archiveErrorPresent.set(true);
    }

    @Override
    public boolean checkArchivePushStatus(String stanza, String walFile) {
        WalKey walKey = new WalKey(stanza, walFile);
        // A WAL with no recorded status counts as not archived.
        if (!archiveCache.containsKey(walKey)) return false;
        boolean walStatus = archiveCache.get(walKey);
        // Even a successful push reads as false while any failure is still flagged.
        return walStatus && !archiveErrorPresent.get();
    }

    @Override
    public void clearArchiveError() {
        archiveErrorPresent.set(false);
    }

    @Override
    public Future<AdbmGrpcProgressResponse> getArchiveGetProgress(WalProgressRequest walProgressRequest) {
        // The call time is taken once and passed to every per-stanza task.
        long timestamp = System.currentTimeMillis();
        Path tempDirectory = Path.of(walProgressRequest.getTempDirectory());
        // Each stanza's file is read in a separate blocking task.
        var progressFutures = walProgressRequest.getStanzaList().stream()
                .map(stanza -> futureExecutor.tryExecuteBlocking(() -> getSegmentArchiveGetProgress(tempDirectory, stanza.getName(), stanza.getSegmentId(), timestamp)))
                .collect(Collectors.toList());
        // Unreadable files come back as null and are filtered out, so missing segments are left
        // out of the response instead of failing it.
        return Future.join(progressFutures)
                .<AdbmGrpcProgressResponse>map(compositeFuture -> {
                    var responseBuilder = AdbmGrpcProgressResponse.newBuilder().setHeaders(walProgressRequest.getHeaders());
                    compositeFuture.<AdbmProgress>list().stream()
                            .filter(Objects::nonNull)
                            .forEach(responseBuilder::addProgress);
                    return responseBuilder.build();
                })
                .onSuccess(response -> log.debug("Produced wal progress response {}", response));
    }

    @Override
    public void cleanupArchiveProgress(WalProgressRequest walProgressRequest) {
        Path tempDirectory = Path.of(walProgressRequest.getTempDirectory());
        // The deletion runs on a worker without the caller waiting for it. A missing or locked
        // file is only logged, and the rest of the stanzas are still handled.
        futureExecutor.tryExecuteBlocking(() ->
                walProgressRequest.getStanzaList().forEach(stanza -> {
                    Path progressFile = tempDirectory.resolve(stanza.getName() + ".xlog");
                    try {
                        Files.delete(progressFile);
                    } catch (IOException ex) {
                        log.info("Couldn't delete progress file for segment {}", progressFile);
                    }
                }));
    }

    private AdbmProgress getSegmentArchiveGetProgress(Path tmpDir, String stanza, int segmentId, long timestamp) {
        Path progressFile = tmpDir.resolve(stanza + ".xlog");
        try {
            // The file content is parsed as a WalProgress record, so its JSON keys must match the
            // record component names.
            var walProgress = objectMapper.readValue(Files.readString(progressFile, StandardCharsets.UTF_8), WalProgress.class);
            return AdbmProgress.newBuilder()
                    .setRole(walProgress.role())
                    .setTimestamp(walProgress.timestamp())
                    .setTotal(TOTAL)
                    .setComplete(walProgress.success() ? TOTAL : 0)
                    .setSegmentId(segmentId)
                    .setCurrentWal(walProgress.walFile())
                    .build();
        } catch (IOException e) {
            log.warn("Couldn't read file {}", progressFile);
            // Returning null rather than throwing keeps one bad file from failing the joined
            // future.
            return null;
        }
    }

    public record WalKey(String stanza, String walFile) {
    }

    /**
     * Shape of one per-stanza progress file, of which only role, walFile, success and timestamp
     * are copied into the response.
     */
    public record WalProgress(String stanza, String role, String walFile, boolean success, long duration, long timestamp,
                              String errorMessage) {
    }

    public ArchiveStatusServiceImpl(final FutureExecutor futureExecutor, final ObjectMapper objectMapper) {
        this.futureExecutor = futureExecutor;
        this.objectMapper = objectMapper;
    }

}
