/*
 * Checks whether a backup repository can be written, read and cleaned up by acting on small probe
 * files. For S3 it uses a repository storage object; for POSIX and CIFS it runs bash scripts
 * against the repository path. execute picks the storage type, defaulting to POSIX, and the
 * operation: write and cleanup act on the first file name, while read probes every name
 * concurrently. Probe errors become unsuccessful results rather than failed futures, so a response
 * is still built. The response reports success only when every result succeeded, and the results
 * are serialized as JSON into its body.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.BackupStorageType;
import ADBM.agent.CrossHostProbeOperation;
import ADBM.agent.CrossHostProbeRequest;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.storage.RepositoryFileStorageFactory;
import io.arenadata.adbm.common.model.response.CrossHostProbeResponse;
import io.arenadata.adbm.common.model.response.CrossHostProbeResult;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.storage.RepositoryFileStorage;
import io.vertx.core.Future;
import io.vertx.core.Promise;
import io.vertx.core.json.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CrossHostProbeService {
    private static final Logger log = LoggerFactory.getLogger(CrossHostProbeService.class);
    /**
     * The S3 write stores this prefix followed by the file name, e.g. "cross-host-probe:" + "p1"
     * gives "cross-host-probe:p1".
     */
    private static final String PROBE_CONTENT_PREFIX = "cross-host-probe:";

    private final BashCommandExecutor bashCommandExecutor;
    private final FutureExecutor futureExecutor;
    private final RepositoryFileStorageFactory repositoryFileStorageFactory;

    public Future<AdbmGrpcResponse> execute(CrossHostProbeRequest request) {
        // A request without storage is probed through shell commands on its repository path.
        BackupStorageType storageType = request.hasStorage()
                ? request.getStorage().getStorageType()
                : BackupStorageType.POSIX;

        CrossHostProbeOperation operation = request.getOperation();

        return switch (operation) {
            // Only the first probe file name is used; getProbeFileNames(0) throws right here, not
            // as a failed future, when the list is empty.
            case WRITE -> executeProbe(request, storageType, request.getRepositoryPath(),
                    request.getProbeFileNames(0), request.getTimeoutSec(),
                    CrossHostProbeOperation.WRITE)
                    .map(result -> buildResponse(request, List.of(result)));
            case CLEANUP -> executeProbe(request, storageType, request.getRepositoryPath(),
                    request.getProbeFileNames(0), request.getTimeoutSec(),
                    CrossHostProbeOperation.CLEANUP)
                    .map(result -> buildResponse(request, List.of(result)));
            case READ -> executeRead(request, storageType);
            // An unknown enum number yields a failed future instead of a response holding an
            // unsuccessful result.
            case UNRECOGNIZED -> Future.failedFuture(
                    new IllegalArgumentException("Unknown operation: " + operation));
        };
    }

    private Future<AdbmGrpcResponse> executeRead(CrossHostProbeRequest request, BackupStorageType storageType) {
        List<Future<CrossHostProbeResult>> futures = new ArrayList<>();
        // Each probe starts as soon as it is created, so reads of all names run concurrently.
        for (String fileName : request.getProbeFileNamesList()) {
            futures.add(executeProbe(request, storageType, request.getRepositoryPath(),
                    fileName, request.getTimeoutSec(), CrossHostProbeOperation.READ));
        }
        // With no names, the response has an empty result list, which counts as success because
        // allMatch on an empty stream is true.
        if (futures.isEmpty()) {
            return Future.succeededFuture(buildResponse(request, List.of()));
        }
        // join fails only when some probe future failed, which here happens only for an
        // unrecognized storage type; otherwise every result is present and keeps the order of the
        // names.
        return Future.join(futures)
                .map(v -> futures.stream()
                        .map(Future::result)
                        .toList())
                .map(results -> buildResponse(request, results));
    }

    private Future<CrossHostProbeResult> executeProbe(
            CrossHostProbeRequest request,
            BackupStorageType storageType,
            String path,
            String fileName,
            int timeoutSec,
            CrossHostProbeOperation operation
    ) {
        // Both helpers complete the promise with a result and put errors into an unsuccessful
        // result; only the unrecognized storage type fails it.
        return Future.future(promise -> {
            switch (storageType) {
                case S3 -> executeS3Probe(request, fileName, operation, promise);
                case POSIX, CIFS -> executePosixProbe(path, fileName, timeoutSec, operation, promise);
                case UNRECOGNIZED -> promise.fail(new IllegalArgumentException("Unsupported storage type: " + storageType));
            }
        });
    }

    private void executeS3Probe(
            CrossHostProbeRequest request,
            String fileName,
            CrossHostProbeOperation operation,
            Promise<CrossHostProbeResult> promise
    ) {
        try {
            // Creating the storage inside the try turns a factory exception into an unsuccessful
            // result instead of letting it escape.
            RepositoryFileStorage storage = repositoryFileStorageFactory.create(request.getStorage());

            // Each branch returns the probe's detail text: a description of the call for write and
            // cleanup, and for read the stored content decoded as UTF-8.
            futureExecutor.tryExecuteBlocking(() -> switch (operation) {
                        case WRITE -> {
                            storage.write(fileName, (PROBE_CONTENT_PREFIX + fileName).getBytes(StandardCharsets.UTF_8));
                            yield String.format("putObject(\"%s\")", fileName);
                        }
                        case READ -> {
                            byte[] content = storage.read(fileName);
                            yield new String(content, StandardCharsets.UTF_8);
                        }
                        case CLEANUP -> {
                            storage.remove(fileName);
                            yield String.format("deleteObject(\"%s\")", fileName);
                        }
                        case UNRECOGNIZED -> throw new IllegalArgumentException("Unknown operation: " + operation);
                    })
                    .onSuccess(s3Result -> {
                        log.debug("S3 probe {} succeeded for file: {}", operation, fileName);
                        promise.complete(new CrossHostProbeResult(true, s3Result));
                    })
                    .onFailure(error -> {
                        log.debug("S3 probe {} failed: {}", operation, error.getMessage());
                        // The error completes the promise rather than failing it, and its message
                        // becomes the detail.
                        promise.complete(new CrossHostProbeResult(false, error.getMessage()));
                    });
        } catch (Exception e) {
            promise.complete(new CrossHostProbeResult(false, e.getMessage()));
        }
    }

    private void executePosixProbe(
            String path,
            String fileName,
            int timeoutSec,
            CrossHostProbeOperation operation,
            Promise<CrossHostProbeResult> promise
    ) {
        // The path and timeout matter only on this route; the S3 route ignores both.
        String command = buildProbeCommand(path, fileName, timeoutSec, operation);

        log.debug("Executing cross-host probe command. operation={}, fileName={}, command={}",
                operation, fileName, command);

        // On success the detail is the command, a colon, then the executor's result; on failure it
        // is only the error message.
        bashCommandExecutor.execute(command)
                .onSuccess(result -> promise.complete(new CrossHostProbeResult(true, command + ":" + result)))
                .onFailure(error -> promise.complete(new CrossHostProbeResult(false, error.getMessage())));
    }

    private String buildProbeCommand(String path, String fileName, int timeoutSec, CrossHostProbeOperation operation) {
        // Both the directory and the file name are escaped before use; e.g. "/repo" and "p1" give
        // the file path "/repo/p1".
        path = escapeForScript(path);
        String filePath = path + "/" + escapeForScript(fileName);

        // Each script runs under timeout with timeoutSec seconds; a failed step echoes a marker
        // word and exits 1, and passing all steps prints 0.
        return switch (operation) {
            case WRITE ->
                    // Write operation: create directory, check writability, create file
                    String.format("""
                                    timeout %d bash -c '
                                      mkdir -p "%s" || { echo %s; exit 1; }
                                      if [ ! -w "%s" ]; then echo %s; exit 1; fi
                                      : > "%s" || { echo %s; exit 1; }
                                      echo 0'
                                    """,
                            timeoutSec, path, "PATH_NOT_FOUND", path, "PERMISSION_DENIED", filePath, "WRITE_FAILED");
            // The checks run in order (directory, existence, readability, cat), so the first
            // failing one decides the marker; the content is discarded, unlike the S3 read.
            case READ ->
                    // Read operation: check directory, existence and readability, then read the file
                    String.format("""
                                    timeout %d bash -c '
                                      if [ ! -d "%s" ]; then echo %s; exit 1; fi
                                      if [ ! -e "%s" ]; then echo %s; exit 1; fi
                                      if ! [ -r "%s" ]; then echo %s; exit 1; fi
                                      cat "%s" >/dev/null || { echo %s; exit 1; }
                                      echo 0'
                                    """,
                            timeoutSec, path, "PATH_NOT_FOUND", filePath, "FILE_NOT_FOUND",
                            filePath, "PERMISSION_DENIED", filePath, "READ_FAILED");
            // rm -f also succeeds when the file is absent, so cleanup fails only on a missing
            // directory or a removal error.
            case CLEANUP ->
                    // Cleanup operation: remove file if exists
                    String.format("""
                                    timeout %d bash -c '
                                      if [ ! -d "%s" ]; then echo %s; exit 1; fi
                                      rm -f "%s" && echo 0 || { echo %s; exit 1; }'
                                    """,
                            timeoutSec, path, "PATH_NOT_FOUND", filePath, "CLEANUP_FAILED");
            case UNRECOGNIZED ->
                    throw new IllegalArgumentException("Unknown operation: " + operation);
        };
    }

    // Escapes a value placed inside "..." of a script that is itself wrapped in '...'
    private static String escapeForScript(String value) {
        // Backslashes are escaped first, so the backslashes added for quotes, $ and backtick are
        // not doubled again; e.g. a"b becomes a\"b.
        String inner = value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("$", "\\$").replace("`", "\\`");
        // Each single quote closes the outer quoting, adds an escaped quote and reopens it, so
        // it's becomes it'\''s.
        return inner.replace("'", "'\\''");
    }

    private AdbmGrpcResponse buildResponse(CrossHostProbeRequest request, List<CrossHostProbeResult> results) {
        // Any single unsuccessful probe makes the whole response unsuccessful; an empty list
        // counts as success.
        boolean allSucceeded = results.stream().allMatch(CrossHostProbeResult::isSuccess);

        return AdbmGrpcResponse.newBuilder()
                .setHeaders(request.getHeaders())
                .setSuccess(allSucceeded)
                .setJsonBody(JsonObject.mapFrom(new CrossHostProbeResponse(results)).encode())
                .build();
    }

    public CrossHostProbeService(final BashCommandExecutor bashCommandExecutor,
                                 final FutureExecutor futureExecutor,
                                 final RepositoryFileStorageFactory repositoryFileStorageFactory) {
        this.bashCommandExecutor = bashCommandExecutor;
        this.futureExecutor = futureExecutor;
        this.repositoryFileStorageFactory = repositoryFileStorageFactory;
    }
}
