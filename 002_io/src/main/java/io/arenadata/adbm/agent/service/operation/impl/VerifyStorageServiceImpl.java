/*
 * Checks that the backup storage described by a VerifyStorageRequest can be used. It completes
 * with a success response built from the request headers, or fails with
 * StorageVerificationException. The storage's name/value config list is first turned into a map,
 * and the storage type then picks the check. For S3, a client is built from endpoint, region, key
 * and keySecret, and its verifyStorage runs through futureExecutor. POSIX and CIFS run one shell
 * command that creates the directory, then creates and removes a test file in it. Any other type
 * fails at once.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.BackupRepositoryStorageConfigParam;
import ADBM.agent.VerifyStorageRequest;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.exception.StorageVerificationException;
import io.arenadata.adbm.agent.s3.client.S3Client;
import io.arenadata.adbm.agent.s3.client.impl.AmazonS3Client;
import io.arenadata.adbm.agent.service.operation.VerifyStorageService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.common.utils.ThrowableRunnable;
import io.vertx.core.Future;
import io.vertx.core.Promise;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class VerifyStorageServiceImpl implements VerifyStorageService {

    private static final Logger log = LoggerFactory.getLogger(VerifyStorageServiceImpl.class);

    /**
     * The steps are chained with &&, so if the directory can't be made or entered, or the file
     * can't be created or removed, echo 0 is skipped and 1 is printed instead.
     */
    private static final String POSIX_COMMAND_TEMPLATE = "mkdir -p %s && cd %s && touch %s && rm %s && echo 0 || echo 1";
    private static final String TEST_FILE_NAME = "verification-storage-test";
    /**
     * This is compared with the whole executor result, so the output must be exactly the single
     * line "0"; any other text counts as failure.
     */
    private static final String SUCCESS_RESULT = "0\n";

    private static final String PATH_PARAM = "path";
    private static final String BUCKET_PARAM = "bucket";
    private static final String ENDPOINT_PARAM = "endpoint";
    private static final String REGION_PARAM = "region";
    private static final String KEY_PARAM = "key";
    private static final String KEY_SECRET_PARAM = "keySecret";

    private final BashCommandExecutor bashCommandExecutor;
    private final FutureExecutor futureExecutor;

    @Override
    public Future<AdbmGrpcResponse> execute(VerifyStorageRequest request) {
        BackupRepositoryStorage.BackupStorageType storageType = request.getStorage().getStorageType();
        // Collectors.toMap throws IllegalStateException if a parameter name appears twice, and
        // this throws from execute before any future is created.
        Map<String, String> configParams = collectToMap(request.getStorage().getStorageConfigList());

        return Future.future((Promise<AdbmGrpcResponse> promise) -> {
            switch (storageType) {
                case S3:
                    futureExecutor.tryExecuteBlocking((ThrowableRunnable) () -> {
                        // Parameters are read inside the blocking task, so a missing one fails the
                        // task and reaches the caller as an "S3 storage verification failed"
                        // error.
                        String endpoint = extractParam(configParams, ENDPOINT_PARAM);
                        String bucket = extractParam(configParams, BUCKET_PARAM);
                        String path = extractParam(configParams, PATH_PARAM);
                        String region = extractParam(configParams, REGION_PARAM);
                        String key = extractParam(configParams, KEY_PARAM);
                        String keySecret = extractParam(configParams, KEY_SECRET_PARAM);
                        S3Client s3Client = buildS3Client(endpoint, region, key, keySecret);
                        s3Client.verifyStorage(bucket, path);
                    })
                        .onSuccess(result -> promise.complete(HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders())))
                        .onFailure(error -> {
                            // The new exception carries only the message text; the original error
                            // and its stack trace appear only in the log.
                            String message = "S3 storage verification failed: " + error.getMessage();
                            log.error(message, error);
                            promise.fail(new StorageVerificationException(message));
                        });
                    break;
                case POSIX:
                    String path = extractParam(configParams, PATH_PARAM);
                    // The path is quoted before it goes into the command, so spaces or shell
                    // characters in it stay part of one argument.
                    String quotedPath = shellQuote(path);
                    bashCommandExecutor
                        .execute(String.format(POSIX_COMMAND_TEMPLATE, quotedPath, quotedPath, TEST_FILE_NAME, TEST_FILE_NAME))
                        .map(result -> {
                            if (SUCCESS_RESULT.equals(result)) {
                                return HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders());
                            } else {
                                // A map function that throws fails the resulting future, which
                                // onComplete then forwards to the promise.
                                throw new StorageVerificationException(String.format("Posix storage verification failed path: %s", path));
                            }
                        })
                        .onComplete(promise);
                    break;
                // CIFS is checked exactly like POSIX, so the path must be reachable from the shell
                // the executor runs; only the error text differs.
                case CIFS:
                    String smbPath = extractParam(configParams, PATH_PARAM);
                    String quotedSmbPath = shellQuote(smbPath);
                    bashCommandExecutor
                        .execute(String.format(POSIX_COMMAND_TEMPLATE, quotedSmbPath, quotedSmbPath, TEST_FILE_NAME, TEST_FILE_NAME))
                        .map(result -> {
                            if (SUCCESS_RESULT.equals(result)) {
                                return HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders());
                            } else {
                                throw new StorageVerificationException(String.format("CIFS storage verification failed path: %s", smbPath));
                            }
                        })
                        .onComplete(promise);
                    break;
                default:
                    String message = "Not supported storage type:" + storageType;
                    log.error(message);
                    promise.fail(new StorageVerificationException(message));
            }
        });
    }

    Map<String, String> collectToMap(List<BackupRepositoryStorageConfigParam> storageConfigList) {
        return storageConfigList.stream()
            .collect(Collectors.toMap(BackupRepositoryStorageConfigParam::getName, BackupRepositoryStorageConfigParam::getValue));
    }

    String extractParam(Map<String, String> params, String paramName) {
        // A parameter present with an empty value passes; only an absent name triggers the
        // exception.
        return Optional.ofNullable(params.get(paramName))
            .orElseThrow(() -> new StorageVerificationException("Config params list doesn't contain param: " + paramName));
    }

    S3Client buildS3Client(String endpoint, String region, String key, String keySecret) {
        return new AmazonS3Client(endpoint, region, key, keySecret);
    }

    // Wraps a value in single quotes so the shell treats it as one literal word
    private static String shellQuote(String value) {
        // Example: it's becomes 'it'\''s', where the embedded quote closes the quoted run, adds an
        // escaped quote, and reopens it.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    public VerifyStorageServiceImpl(BashCommandExecutor bashCommandExecutor, FutureExecutor futureExecutor) {
        this.bashCommandExecutor = bashCommandExecutor;
        this.futureExecutor = futureExecutor;
    }
}
