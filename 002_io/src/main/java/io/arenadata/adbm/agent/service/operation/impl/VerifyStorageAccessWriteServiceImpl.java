/*
 * Checks write access for every storage in a verify-storage request and checks storages that point
 * to the same location only once. execute groups storages by a StorageKey built from type and
 * path, plus endpoint and bucket for S3. It verifies one representative per group with
 * verifyStorage, waits for all the checks, and copies each group's outcome to every storage id in
 * that group. S3 is checked through a repository file storage on a blocking worker. POSIX and CIFS
 * run a shell script under a 60-second timeout that may create the directory, then creates and
 * removes a test file. For supported types, failed checks become false entries in the JSON body of
 * a success response rather than a failed future.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.BackupStorageType;
import ADBM.agent.VerifyStorageRequest;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.configuration.properties.FsAvailabilityProperties;
import io.arenadata.adbm.agent.s3.client.S3StorageParamsFactory;
import io.arenadata.adbm.agent.storage.RepositoryFileStorageFactory;
import io.arenadata.adbm.common.model.response.VerifyStoragesAccessResponse;
import io.arenadata.adbm.common.model.response.VerifyStoragesAccessResult;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.storage.RepositoryFileStorage;
import io.arenadata.adbm.storage.StorageVerificationException;
import io.vertx.core.Future;
import io.vertx.core.Promise;
import io.vertx.core.json.JsonObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.ToString;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.stereotype.Component;

/**
 * Verifies write access to the storages of a {@link VerifyStorageRequest};
 * storages pointing to the same location are checked only once.
 */
@Slf4j
@Component("verifyStorageService")
public class VerifyStorageAccessWriteServiceImpl extends AbstractVerifyStorageAccessService {

    private static final String TEST_FILE_NAME = "verification-storage-write-test-";
    /**
     * Exact string the script echoes on success; it is compared with equals, unlike the digit
     * extraction in the read check.
     */
    private static final String SUCCESS_RESULT = "0";

    private final BashCommandExecutor bashCommandExecutor;
    private final FutureExecutor futureExecutor;
    private final RepositoryFileStorageFactory repositoryFileStorageFactory;
    /**
     * Built once in the constructor, so the mkdir choice is fixed for the lifetime of this
     * instance.
     */
    private final String posixCommandTemplate;

    public VerifyStorageAccessWriteServiceImpl(S3StorageParamsFactory s3StorageParamsFactory,
                                               BashCommandExecutor bashCommandExecutor,
                                               FutureExecutor futureExecutor,
                                               RepositoryFileStorageFactory repositoryFileStorageFactory,
                                               FsAvailabilityProperties fsAvailabilityProperties) {
        super(s3StorageParamsFactory);
        this.bashCommandExecutor = bashCommandExecutor;
        this.futureExecutor = futureExecutor;
        this.repositoryFileStorageFactory = repositoryFileStorageFactory;

        // A missing properties bean counts as true, so the script then starts with mkdir -p and
        // can create the target directory before writing.
        val isCreateDirectoryDuringStorageVerification = Optional.ofNullable(fsAvailabilityProperties)
                .map(FsAvailabilityProperties::isCreateDirectoryDuringStorageVerification)
                .orElse(true);

        // MessageFormat template of the script run by bash -c: {0} is the path, {1} the test file name
        this.posixCommandTemplate =
                (isCreateDirectoryDuringStorageVerification ? "mkdir -p {0} && " : "") +
                "cd {0} && touch {1} && rm {1} && echo 0 || echo 1";
    }

    @Override
    public Future<AdbmGrpcResponse> execute(VerifyStorageRequest request) {
        return Future.<List<VerifyStoragesAccessResult>>future(promise -> {
            // Grouping relies on StorageKey's content-based equals and hashCode; getStorageKey
            // throws for an unsupported type, which fails the whole returned future before any
            // check starts.
            Map<StorageKey, List<BackupRepositoryStorage>> uniqStorages = request.getStorageList().stream()
                    .collect(Collectors.groupingBy(this::getStorageKey));
            // Copied into a list so that each key has a fixed index that can be passed to
            // verifyStorage and read back from the result.
            val storageKeys = new ArrayList<>(uniqStorages.keySet());
            val responses = new ArrayList<Future<VerifyStoragesAccessResult>>();
            // each unique storage is verified with its index in storageKeys as id
            for (int i = 0; i < storageKeys.size(); i++) {
                val storageKey = storageKeys.get(i);
                // groupingBy only creates a key together with at least one storage, so the first
                // element is always present.
                val storage = uniqStorages.get(storageKey).stream().findFirst()
                        .orElseThrow(IllegalStateException::new);
                val configParams = collectToMap(storage.getStorageConfigList());
                responses.add(verifyStorage(i, storage.getStorageType(), configParams));
            }
            // onComplete rather than onSuccess, so failed checks still produce entries. Example:
            // storages 7 and 8 share a path and storage 9 uses another; this gives two checks, and
            // if the second fails, 9 is reported false with the failure message while 7 and 8
            // share the first check's outcome.
            Future.join(Collections.unmodifiableList(responses))
                    .onComplete(event -> promise.complete(responses.stream().flatMap(response -> {
                        if (response.succeeded()) {
                            VerifyStoragesAccessResult result = response.result();
                            // getStorageId here is the group index passed to verifyStorage, not a
                            // real storage id; it is mapped back to the group's storages.
                            val storageKey = storageKeys.get(result.getStorageId());
                            return uniqStorages.get(storageKey).stream()
                                    .map(storage -> new VerifyStoragesAccessResult(storage.getStorageId(),
                                            result.isSuccess(), result.getMessage()));
                        } else {
                            // The failed future's position in responses is its index in storageKeys.
                            Throwable cause = response.cause();
                            val storageKey = storageKeys.get(responses.indexOf(response));
                            return uniqStorages.get(storageKey).stream()
                                    .map(storage -> new VerifyStoragesAccessResult(storage.getStorageId(), false, cause.getMessage()));
                        }
                    }).collect(Collectors.toList())));
        }).map(results -> AdbmGrpcResponse.newBuilder()
                .setHeaders(request.getHeaders())
                .setSuccess(true)
                .setJsonBody(JsonObject.mapFrom(new VerifyStoragesAccessResponse(results)).encode())
                .build());
    }

    /**
     * storageId is the caller's index, and it is echoed in the result and in any
     * StorageVerificationException raised here.
     */
    public Future<VerifyStoragesAccessResult> verifyStorage(int storageId,
                                                            BackupStorageType storageType,
                                                            Map<String, String> configParams) {
        return Future.future(promise -> {
            // A fresh name per check keeps parallel checks on one location from touching the same
            // file.
            val fileName = generateTestFileName();
            switch (storageType) {
                case S3:
                    RepositoryFileStorage repositoryFileStorage = repositoryFileStorageFactory.create(storageType, configParams);
                    futureExecutor.<String>tryExecuteBlocking(() -> {
                        repositoryFileStorage.verifyStorage(fileName);
                        return "verified";
                    })
                            .onSuccess(result ->
                                    promise.complete(new VerifyStoragesAccessResult(storageId, true, result))
                            )
                            .onFailure(error -> {
                                String message = "S3 storage verification failed: " + error.getMessage();
                                log.error(message, error);
                                promise.fail(new StorageVerificationException(message, storageId));
                            });
                    break;
                case POSIX:
                case CIFS:
                    String path = extractParam(configParams, "path");
                    // MessageFormat fills both {0} with the quoted path and both {1} with the
                    // quoted file name. For path /data/bk the script reads mkdir -p '/data/bk' &&
                    // cd '/data/bk' && touch '<name>' && rm '<name>' && echo 0 || echo 1, with the
                    // mkdir part present only if enabled.
                    String script = MessageFormat.format(posixCommandTemplate, shellQuote(path), shellQuote(fileName));
                    // The whole script is quoted again so that bash -c receives it as one
                    // argument; if timeout kills it after 60 seconds, no 0 is printed and the
                    // check fails.
                    String command = "timeout 60 bash -c " + shellQuote(script);
                    bashCommandExecutor.execute(command)
                            .map(result -> {
                                if (SUCCESS_RESULT.equals(result)) {
                                    return new VerifyStoragesAccessResult(storageId, true, command);
                                }

                                log.error("Verify storage got an unexpected result, command: {} result: {}", command, result);
                                throw new StorageVerificationException(String.format("%s storage verification failed path: %s",
                                        storageType.name(), path), storageId);
                            })
                            .onComplete(promise);
                    break;
                default:
                    String message = "Not supported storage type:" + storageType;
                    log.error(message);
                    promise.fail(new StorageVerificationException(message, storageId));
                    break;
            }
        });
    }

    public String generateTestFileName() {
        return TEST_FILE_NAME + UUID.randomUUID();
    }

    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public VerifyStorageRequest.AccessType getAccessType() {
        return VerifyStorageRequest.AccessType.WRITE;
    }

    /**
     * Equality key for grouping storages; equals and hashCode compare the array contents, not the
     * array reference.
     */
    @ToString
    private static class StorageKey {
        private final String[] data;

        public StorageKey(String... data) {
            // The copy keeps later changes to the caller's varargs array from altering the hash of
            // a key already stored in the map.
            this.data = Arrays.copyOf(data, data.length);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o != null && getClass() == o.getClass()) {
                StorageKey that = (StorageKey) o;
                return Arrays.equals(data, that.data);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(data);
        }
    }

    /**
     * Only the type, path, endpoint and bucket enter the key, so S3 storages differing only in
     * other config params are verified once and share the result.
     */
    private StorageKey getStorageKey(BackupRepositoryStorage storage) {
        val storageType = storage.getStorageType();
        val configParams = collectToMap(storage.getStorageConfigList());
        val path = extractParam(configParams, "path");
        switch (storageType) {
            case S3:
                val endpoint = extractParam(configParams, "endpoint");
                val bucket = extractParam(configParams, "bucket");
                return new StorageKey(storageType.name(), path, endpoint, bucket);
            case POSIX:
            case CIFS:
                return new StorageKey(storageType.name(), path);
            default:
                String message = "Not supported storage type:" + storageType;
                log.error(message);
                throw new StorageVerificationException(message, storage.getStorageId());
        }
    }
}
