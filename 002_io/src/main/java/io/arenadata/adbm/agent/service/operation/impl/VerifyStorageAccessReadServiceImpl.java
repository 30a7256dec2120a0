/*
 * Checks that the first storage in a verify-storage request can be read, choosing the method by
 * storage type. For S3, a repository file storage built from the request storage verifies a
 * randomly named test file on a blocking worker. For POSIX and CIFS, a bash test command prints 0
 * when the configured path is readable and searchable, and 1 otherwise; checkBashCommandResponse
 * turns that output into success or a StorageVerificationException. Every failure path fails the
 * returned future with a StorageVerificationException carrying the storage id.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.BackupStorageType;
import ADBM.agent.VerifyStorageRequest;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.s3.client.S3StorageParamsFactory;
import io.arenadata.adbm.agent.storage.RepositoryFileStorageFactory;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.storage.RepositoryFileStorage;
import io.arenadata.adbm.storage.StorageVerificationException;
import io.vertx.core.Future;

import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Verifies read access to the first storage of a {@link VerifyStorageRequest}.
 */
@Slf4j
@Component
public class VerifyStorageAccessReadServiceImpl extends AbstractVerifyStorageAccessService {
    /**
     * Both %s slots receive the same shell-quoted path; -r checks read permission and -x search
     * permission, so the command echoes 0 only when both hold.
     */
    private static final String COMMAND_TEMPLATE = "[ -r %s ] && [ -x %s ]  && echo 0 || echo 1";
    /**
     * Prefix joined with a random UUID so that concurrent checks against the same bucket use
     * different object names.
     */
    private static final String TEST_FILE_NAME = "verification-storage-read-test-";

    private final BashCommandExecutor bashCommandExecutor;
    private final FutureExecutor futureExecutor;
    private final RepositoryFileStorageFactory repositoryFileStorageFactory;

    public VerifyStorageAccessReadServiceImpl(S3StorageParamsFactory s3StorageParamsFactory,
                                              BashCommandExecutor bashCommandExecutor,
                                              FutureExecutor futureExecutor,
                                              RepositoryFileStorageFactory repositoryFileStorageFactory) {
        super(s3StorageParamsFactory);
        this.bashCommandExecutor = bashCommandExecutor;
        this.futureExecutor = futureExecutor;
        this.repositoryFileStorageFactory = repositoryFileStorageFactory;
    }

    @Override
    public Future<AdbmGrpcResponse> execute(VerifyStorageRequest request) {
        // Only index 0 is checked; any further storages in the request are ignored, and a request
        // with no storages makes this protobuf getter throw.
        BackupRepositoryStorage storage = request.getStorage(0);
        BackupStorageType storageType = storage.getStorageType();
        Map<String, String> configParams = collectToMap(storage.getStorageConfigList());
        return Future.future(promise -> {
            switch (storageType) {
                case S3:
                    RepositoryFileStorage repositoryFileStorage = repositoryFileStorageFactory.create(storage);
                    futureExecutor.<String>tryExecuteBlocking(() -> {
                        String fileName = TEST_FILE_NAME + UUID.randomUUID();
                        repositoryFileStorage.verifyStorage(fileName);
                        // The constant "verified" becomes the message of the success response.
                        return "verified";
                    })
                            .onSuccess(result ->
                                    promise.complete(HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(), result))
                            )
                            .onFailure(error -> {
                                String message = "S3 storage verification failed: " + error.getMessage();
                                log.error(message, error);
                                // Only the original error's message is kept in the new exception;
                                // the storage id lets the caller tell which storage failed.
                                promise.fail(new StorageVerificationException(message, storage.getStorageId()));
                            });
                    break;
                case POSIX:
                case CIFS:
                    String path = extractParam(configParams, "path");
                    // Quoting keeps a path containing spaces or shell metacharacters as one
                    // literal argument to the test command.
                    String quotedPath = shellQuote(path);
                    String command = String.format(COMMAND_TEMPLATE, quotedPath, quotedPath);
                    // A nonzero exit code makes the map step throw, which lands in onFailure; on
                    // success, the response built by checkBashCommandResponse is discarded and an
                    // equivalent one is built with the command text.
                    bashCommandExecutor.execute(command)
                            .map(result -> checkBashCommandResponse(request, result, path, command))
                            .onSuccess(response -> promise.complete(HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(), command)))
                            .onFailure(error -> promise.fail(new StorageVerificationException(String.format("Check %s storage verification is failed: %s", storageType, error.getMessage()), storage.getStorageId())));
                    break;
                // Any other enum value, including an unrecognized one, fails without running
                // anything.
                default:
                    String message = "Not supported storage type:" + storageType;
                    log.error(message);
                    promise.fail(new StorageVerificationException(message, storage.getStorageId()));
                    break;
            }
        });
    }

    @Override
    public VerifyStorageRequest.AccessType getAccessType() {
        return VerifyStorageRequest.AccessType.READ;
    }

    /**
     * Wraps the value in single quotes and replaces each embedded quote with '\'' (close, escaped
     * quote, reopen), so a'b becomes 'a'\''b'; a null becomes 'null' through String.valueOf.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    private AdbmGrpcResponse checkBashCommandResponse(VerifyStorageRequest request, String result, String path, String command) {
        // getDigits strips everything but digits, so output "0\n" gives 0 and "1\n" gives 1;
        // output without digits makes parseInt throw, which also fails the future.
        int exitCode = Integer.parseInt(StringUtils.getDigits(result));
        if (exitCode == 0) {
            return HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(), command);
        }
        throw new StorageVerificationException(String.format("Path %s is not valid. No rights to read the repository with backups", path), request.getStorage(0).getStorageId());
    }
}
