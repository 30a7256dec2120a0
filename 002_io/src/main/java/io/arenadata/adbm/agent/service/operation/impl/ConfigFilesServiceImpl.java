/*
 * Copies configuration files between segment data directories and a per-stanza folder next to the
 * pgBackRest config file. backup copies from each stanza's data path into its folder; restore
 * copies back and can also rewrite the archive mode. Each operation runs as one blocking task and
 * fills two maps keyed by segment id, one with the copy commands performed and one with error
 * messages. getResponse turns these into a success response or throws SegmentsException, which
 * fails the returned future. A missing source file is skipped without error, and a failed file is
 * recorded while the other files and stanzas still run.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.BackupConfigFilesRequest;
import ADBM.agent.RestoreConfigFilesRequest;
import ADBM.agent.Stanza;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.exception.SegmentsException;
import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;
import io.arenadata.adbm.agent.service.operation.ConfigFilesService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.agent.utils.PostgresqlConfUtil;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.FileSystemUtils;

@Service
public class ConfigFilesServiceImpl implements ConfigFilesService {
    private static final Logger log = LoggerFactory.getLogger(ConfigFilesServiceImpl.class);

    private final FutureExecutor futureExecutor;
    private final PgBackRestConfigurationService configService;
    private final BashCommandExecutor bashCommandExecutor;

    public ConfigFilesServiceImpl(final FutureExecutor futureExecutor,
                                  final PgBackRestConfigurationService configService,
                                  final BashCommandExecutor bashCommandExecutor) {
        this.futureExecutor = futureExecutor;
        this.configService = configService;
        this.bashCommandExecutor = bashCommandExecutor;
    }

    @Override
    public Future<AdbmGrpcResponse> backup(final BackupConfigFilesRequest request) {
        // The blocking result is relayed into the returned future, so an exception thrown by
        // getResponse becomes that future's failure.
        return Future.future(promise -> futureExecutor.tryExecuteBlocking(() -> {
            val configFilePath = getConfigFilePath(request);
            Map<Integer, List<String>> errorsMap = new HashMap<>();
            Map<Integer, List<String>> commandsBySegmentId = new HashMap<>();
            request.getStanzaList().forEach(stanza -> request.getFilesList().forEach(file ->
                    this.backupFile(configFilePath, errorsMap, stanza, file, commandsBySegmentId)));
            return getResponse(errorsMap, request.getHeaders(), commandsBySegmentId);
        }).onComplete(promise));
    }

    /**
     * Stream requests use the stream's config path; otherwise the path comes from the timeline and
     * backup config id.
     */
    private Path getConfigFilePath(final BackupConfigFilesRequest request) {
        if (request.getIsForStream()) {
           return configService.getStreamConfigFilePath(request.getStreamId());
        } else {
            return configService.getConfigFilePath(request.getHeaders().getTimelineId(), request.getBackupConfigParam().getBackupConfigId(), false);
        }
    }

    private void backupFile(final Path configFilePath,
                            final Map<Integer, List<String>> errorsMap,
                            final Stanza stanza,
                            final String file,
                            final Map<Integer, List<String>> commandsBySegmentId) {
        try {
            val configStanzaPath = getStanzaFilePath(configFilePath, stanza);
            val targetFilePath = Paths.get(configStanzaPath + File.separator + Paths.get(file));
            // The stanza folder is created even when the source file turns out to be missing.
            if (Files.notExists(configStanzaPath)) {
                Files.createDirectories(configStanzaPath);
            }
            val sourceFilePath = Paths.get(Paths.get(stanza.getDataPath()) + File.separator + file);
            if (Files.exists(sourceFilePath)) {
                // The file name may include subdirectories, so its own parent is created
                // separately from the stanza folder.
                if (Files.notExists(targetFilePath.getParent())) {
                    Files.createDirectories(targetFilePath.getParent());
                }
                Files.copy(sourceFilePath, targetFilePath, StandardCopyOption.REPLACE_EXISTING);
                // A copy command is recorded only after the copy succeeded, grouped by segment id
                // for the response.
                commandsBySegmentId.computeIfAbsent(stanza.getSegmentId(), ignored -> new ArrayList<>())
                        .add(String.format("copy %s %s", sourceFilePath, targetFilePath));
                log.debug("File {} is copied successfully to {}", sourceFilePath, targetFilePath);
            }
        } catch (IOException e) {
            // Only IOException is caught here; other exceptions leave the loop and fail the whole
            // blocking task.
            val errors = errorsMap.computeIfAbsent(stanza.getSegmentId(), s -> new ArrayList<>());
            log.error("Failed to backup adb files", e);
            errors.add("Failed to backup file: " + file + ", for segmentId: " + stanza.getSegmentId() +
                    ", error: " + e.getMessage());
        }
    }

    @Override
    public Future<AdbmGrpcResponse> restore(final RestoreConfigFilesRequest request) {
        return Future.future(promise -> futureExecutor.tryExecuteBlocking(() -> {
            Map<Integer, List<String>> errorsMap = new HashMap<>();
            Map<Integer, List<String>> commandsBySegmentId = new HashMap<>();
            request.getStanzaList().forEach(stanza -> {
                // The stanza folder is derived from the same config path as in backup, so restore
                // reads exactly where backup wrote.
                val configStanzaPath = getStanzaFilePath(getConfigFilePath(request), stanza);
                request.getFilesList().forEach(file ->
                        this.restoreFile(configStanzaPath, errorsMap, stanza, file, commandsBySegmentId));
                // The archive mode change runs after this stanza's copies, even if some of them
                // recorded errors; the enum name is lowercased before ArchiveMode.fromValue.
                if (request.getNeedOverwriteArchiveMode()) {
                    val pgPath = Paths.get(stanza.getDataPath());
                    PostgresqlConfUtil.changeArchiveMode(pgPath.toString(), ArchiveMode.fromValue(request.getArchiveMode().name().toLowerCase()), bashCommandExecutor);
                }
                if (errorsMap.containsKey(stanza.getSegmentId()) || !request.getNeedCleanupFiles()) {
                    log.debug("Skip to clean the folder {} with adb config files", configStanzaPath);
                }
            });
            return getResponse(errorsMap, request.getHeaders(), commandsBySegmentId);
        }).onComplete(promise));
    }

    private Path getConfigFilePath(final RestoreConfigFilesRequest request) {
        if (request.getIsForStream()) {
            return configService.getStreamConfigFilePath(request.getStreamId());
        } else {
            return configService.getConfigFilePath(request.getHeaders().getTimelineId(), request.getBackupConfigParam().getBackupConfigId(), false);
        }
    }

    private void restoreFile(final Path configFilePath,
                             final Map<Integer, List<String>> errorsMap,
                             final Stanza stanza,
                             final String file,
                             final Map<Integer, List<String>> commandsBySegmentId) {
        try {
            val sourceFilePath = Paths.get(configFilePath + File.separator + Paths.get(file));
            if (Files.exists(sourceFilePath)) {
                val targetFilePath = Paths.get(Paths.get(stanza.getDataPath()) + File.separator + file);
                if (!Files.exists(targetFilePath.getParent())) {
                    Files.createDirectories(targetFilePath.getParent());
                    log.debug("Created directory {}", targetFilePath.getParent());
                }
                Files.copy(sourceFilePath, targetFilePath, StandardCopyOption.REPLACE_EXISTING);
                commandsBySegmentId.computeIfAbsent(stanza.getSegmentId(), ignored -> new ArrayList<>())
                        .add(String.format("copy %s %s", sourceFilePath, targetFilePath));
                log.debug("File {} is copied successfully to {}", sourceFilePath, targetFilePath);
            }
        } catch (IOException e) {
            val errors = errorsMap.computeIfAbsent(stanza.getSegmentId(), s -> new ArrayList<>());
            log.error("Failed to restore adb files", e);
            errors.add("Failed to restore file: " + file + ", for segmentId: " + stanza.getSegmentId() +
                    ", error: " + e.getMessage());
        }
    }

    /**
     * Recursively deletes the folder if it exists; a failure is logged, not thrown.
     */
    @SuppressWarnings("unused")
    private void cleanConfigStanzaPath(final Path path) {
        try {
            if (Files.exists(path)) {
                FileSystemUtils.deleteRecursively(path);
            }
        } catch (IOException e) {
            log.error("Failed to clean the folder {} with adb config files", path, e);
        }
    }

    /**
     * With any error recorded, throws SegmentsException with each segment's messages joined by
     * ";", e.g. {2: ["a", "b"]} becomes {2: "a;b"}. The recorded copy commands then do not reach a
     * response.
     */
    private AdbmGrpcResponse getResponse(final Map<Integer, List<String>> errorsMap,
                                         final Headers request,
                                         final Map<Integer, List<String>> commandsBySegmentId) {

        if (errorsMap.isEmpty()) {
            return HandleResponseUtil.buildSuccessGrpcResponse(request, commandsBySegmentId);
        } else {
            throw new SegmentsException(errorsMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e ->
                    String.join(";", e.getValue()))));
        }
    }

    /**
     * Resolves a sibling of the config file named after the stanza, e.g. "/etc/pgbr/a.conf" with
     * stanza "seg1" gives "/etc/pgbr/seg1".
     */
    private Path getStanzaFilePath(final Path configFilePath, final Stanza stanza) {
        return Paths.get(configFilePath.getParent() + File.separator + stanza.getName());
    }

}
