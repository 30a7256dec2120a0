/*
 * Reports availability and sizes of a backup repository as a GetStorageInfoResponse. handle turns
 * the request's storage config list into a name-to-value map. When storage info is disabled, it
 * replies at once with placeholder values. Otherwise it fills the builder through one of two
 * paths: for S3 it asks a RepositoryFileStorage for directory sizes, and for other types it runs
 * findmnt, df and du through the shell against the configured path. The helpers catch their own
 * errors inside their try blocks and leave any fields they could not fill at the builder defaults.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.BackupRepositoryStorageConfigParam;
import ADBM.agent.BackupStorageType;
import ADBM.agent.GetStorageInfoRequest;
import ADBM.agent.GetStorageInfoResponse;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.agent.configuration.properties.FsAvailabilityProperties;
import io.arenadata.adbm.agent.configuration.properties.PosixStorageProperties;
import io.arenadata.adbm.agent.dto.FsCheckResult;
import io.arenadata.adbm.agent.dto.FsSizeResult;
import io.arenadata.adbm.agent.dto.FsStorageSizeResult;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.agent.storage.RepositoryFileStorageFactory;
import io.arenadata.adbm.storage.RepositoryFileStorage;
import io.vertx.core.eventbus.Message;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class GetStorageInfoHandler implements ServiceHandler<GetStorageInfoRequest> {

    /**
     * Directory name parts used to split repository sizes into archive and backup totals.
     */
    protected static final String ARCHIVE = "archive";
    protected static final String BACKUP = "backup";

    private final BashCommandExecutor bashCommandExecutor;
    private final ObjectMapper jsonMapper;
    private final RepositoryFileStorageFactory repositoryFileStorageFactory;
    private final FsAvailabilityProperties fsAvailabilityProperties;
    private final PosixStorageProperties posixStorageProperties;

    @Override
    public void handle(Message<GetStorageInfoRequest> request) {
        GetStorageInfoRequest storageRequest = request.body();
        // Keys are parameter names. A repeated name makes Collectors.toMap throw
        // IllegalStateException, which leaves handle before any reply because handle has no try.
        // The shell helpers read only the path entry, while the S3 factory receives the whole map.
        Map<String, String> paramMap = storageRequest.getStorageConfigList().stream()
                .collect(Collectors.toMap(
                        BackupRepositoryStorageConfigParam::getName,
                        BackupRepositoryStorageConfigParam::getValue
                ));
        GetStorageInfoResponse.Builder responseBuilder = GetStorageInfoResponse.newBuilder();
        // An absent flag counts as enabled: unset gives true, false gives false, and true gives
        // true.
        boolean storageInfoEnabled = !storageRequest.hasStorageInfoEnabled()
                || storageRequest.getStorageInfoEnabled();
        // Скипаем тяжеловесные операции, в случае, если отключено получение информации о хранилище
        if (!storageInfoEnabled) {
            // Availability is reported as true without any check, and the archive, backup and used
            // sizes are zero.
            responseBuilder
                    .setAvailable(true)
                    .setBackup(0)
                    .setArchive(0)
                    .setUsedSize(0)
                    // Признак того, что репозиторий работает в режиме "без проверки сайзов"
                    .setTotalSize(-1);
            request.reply(responseBuilder.build());
            return;
        }
        if (storageRequest.getStorageType() == BackupStorageType.S3) {
            getS3Sizes(paramMap, responseBuilder);
        } else {
            // The three POSIX steps run in order, and a failure in one does not stop the next.
            // Only the first step sets availability.
            checkAvailability(paramMap, responseBuilder);
            getStorageSizes(paramMap, responseBuilder);
            getRepositorySizes(paramMap, responseBuilder);
        }
        request.reply(responseBuilder.build());
    }

    /**
     * Проверка доступности сетевой шары посредством проверки типа ФС, примонтированной по заданному пути. Если тип ФС
     * соответствует одному из сетевых типов, заданных в конфигурации - то точка монтирования считается доступной
     */
    private void checkAvailability(Map<String, String> paramMap, GetStorageInfoResponse.Builder responseBuilder) {
        // With the check disabled in configuration, the share counts as available and no command
        // runs.
        boolean fsAvailable = true;
        if (fsAvailabilityProperties.isCheckFsAvailability()) {
            try {
                // findmnt prints the type, source and target of the mount holding the path, and
                // awk wraps the three fields in a JSON object. Each doubled %% becomes a single %
                // after formatted, so awk's printf sees %s.
                String result = bashCommandExecutor.run(("""
                                findmnt --target %s --noheadings --output FSTYPE,SOURCE,TARGET | \
                                awk '{ printf("{\\"type\\": \\"%%s\\", \\"source\\": \\"%%s\\", \\"target\\": \\"%%s\\"}", $1, $2, $3)}'""")
                        .formatted(shellQuote(paramMap.get("path")))
                );
                if (!StringUtils.isBlank(result)) {
                    FsCheckResult fsResult = Json.decodeValue(result, FsCheckResult.class);
                    if (!fsAvailabilityProperties.getNetworkFsTypes().contains(fsResult.getType())) {
                        fsAvailable = false;
                        log.warn("Network mountpoint {} unavailable, instead found fs with type {}, source {} and target {}",
                                paramMap.get("path"), fsResult.getType(), fsResult.getSource(), fsResult.getTarget());
                    }
                } else {
                    // Empty output is treated as unavailable.
                    fsAvailable = false;
                }
            } catch (Exception e) {
                String message = "Couldn't check fs availability for path %s: %s".formatted(
                        paramMap.get("path"), e.getMessage()
                );
                log.error(message, e);
                // Any failure, including output that is not valid JSON, marks the share
                // unavailable.
                fsAvailable = false;
            }
        }
        responseBuilder.setAvailable(fsAvailable);
    }

    private void getStorageSizes(Map<String, String> paramMap, GetStorageInfoResponse.Builder responseBuilder) {
        // df -B1 reports in bytes. awk reads only the second line, skipping the header, and takes
        // column 2 as total size and column 3 as used: a line "/dev/sdb 1000 400 600 40% /mnt"
        // gives size 1000 and used 400. The whole command is bounded by timeout with the
        // configured value.
        try {
            String result = bashCommandExecutor.run("""
                    timeout %d df -B1 %s | awk '
                    NR==2 {
                        printf("{\\"size\\": %%s, \\"used\\": %%s}", $2, $3)
                    }'
                    """.formatted(posixStorageProperties.getGetInfoTimeout(), shellQuote(paramMap.get("path"))));
            FsStorageSizeResult fsSizeResult = Json.decodeValue(result, FsStorageSizeResult.class);
            responseBuilder.setUsedSize(fsSizeResult.getUsed());
            responseBuilder.setTotalSize(fsSizeResult.getSize());
        } catch (Exception e) {
            String message = "Couldn't obtain storage size for path %s: %s".formatted(
                    paramMap.get("path"), e.getMessage()
            );
            // On failure both sizes stay at the protobuf default of 0, and only the log records
            // it.
            log.error(message, e);
        }
    }

    private void getRepositorySizes(Map<String, String> paramMap, GetStorageInfoResponse.Builder responseBuilder) {
        try {
            // For each directory that find lists, du -B1 -s prints its byte total and path. awk
            // turns those lines into a JSON array of name/size objects, adding a comma before
            // every entry after the first. For example, "100 /repo/archive" and "50 /repo/backup"
            // become [{"name":"/repo/archive","size":"100"},{"name":"/repo/backup","size":"50"}].
            String result = bashCommandExecutor.run("""
                    timeout %d find %s -type d -name archive -o -name backup | xargs du -B1 -s | awk '
                    	BEGIN {
                    		print "["
                    	}
                    	NR > 1 {
                    	    print ","
                        }
                    	{
                    		printf  "{\\"name\\":\\"%%s\\",\\"size\\":\\"%%s\\"}", $2, $1
                    	}
                    	END {
                    		print "\\n]"
                    	}'
                    """.formatted(posixStorageProperties.getGetInfoTimeout(), shellQuote(paramMap.get("path"))));
            List<FsSizeResult> repoSizes = jsonMapper.readValue(result, new TypeReference<>() {
            });
            AtomicLong archiveSize = new AtomicLong();
            AtomicLong backupSize = new AtomicLong();
            // Sizes are summed by name suffix, so in the example above archive is 100 and backup
            // is 50. A name ending in neither word adds to no total.
            repoSizes.forEach(sizeResult -> {
                if (sizeResult.getName().endsWith(ARCHIVE)) {
                    archiveSize.set(archiveSize.get() + sizeResult.getSize());
                }
                if (sizeResult.getName().endsWith(BACKUP)) {
                    backupSize.set(backupSize.get() + sizeResult.getSize());
                }
            });
            responseBuilder
                    .setArchive(archiveSize.get())
                    .setBackup(backupSize.get());
        } catch (Exception e) {
            String message = "Couldn't detect repository sizes for path %s: %s".formatted(
                    paramMap.get("path"), e.getMessage()
            );
            // A failure here leaves archive and backup at 0 and does not change the availability
            // already set.
            log.error(message, e);
        }
    }

    private void getS3Sizes(Map<String, String> paramMap, GetStorageInfoResponse.Builder responseBuilder) {
        // Because create sits outside the try, an exception from it is not caught in this method.
        RepositoryFileStorage storage = repositoryFileStorageFactory.create(BackupStorageType.S3, paramMap);
        try {
            // Sizes are listed from the root and keyed by path. The total is the sum of all
            // values, so an empty map gives 0.
            Map<String, Long> directorySizes = storage.getDirectorySizes("");
            long totalSize = directorySizes.values().stream()
                    .reduce(0L, Long::sum);
            AtomicLong archiveSize = new AtomicLong();
            AtomicLong backupSize = new AtomicLong();
            // Keys are matched by substring, not suffix. With {"s1/archive/a": 10, "s1/backup/b":
            // 20, "x": 5}, the total is 35, archive is 10 and backup is 20. A key containing
            // archive but not archive/ passes the filter yet adds nothing.
            directorySizes.entrySet().stream()
                    // Вычисляем архив и бекап
                    .filter(entry -> entry.getKey().contains(ARCHIVE) || entry.getKey().contains(BACKUP))
                    .forEach(entry -> {
                        if (entry.getKey().contains("archive/")) {
                            archiveSize.set(archiveSize.get() + entry.getValue());
                        }
                        if (entry.getKey().contains("backup/")) {
                            backupSize.set(backupSize.get() + entry.getValue());
                        }
                    });
            // No capacity figure is read from S3, so the total is set equal to used. Availability
            // is true only when the listing succeeded.
            responseBuilder
                    .setAvailable(true)
                    .setUsedSize(totalSize)
                    .setTotalSize(totalSize) // Для S3 ставим totalSize = usedSize
                    .setArchive(archiveSize.get())
                    .setBackup(backupSize.get());
        } catch (Exception e) {
            String message = "Couldn't detect repository sizes for s3 path %s: %s".formatted(
                    paramMap.get("path"), e.getMessage()
            );
            log.error(message, e);
            // A listing failure marks the repository unavailable and leaves all sizes at their
            // defaults.
            responseBuilder.setAvailable(false);
        }
    }

    /**
     * Same quoting as in the control data handler: each inner quote becomes '"'"', so the path
     * reaches the command as one literal word.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\"'\"'") + "'";
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.GET_STORAGE_INFO;
    }

    @Override
    public Logger getLogger() {
        return log;
    }
}
