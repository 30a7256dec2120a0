/*
 * Swaps the draft pgBackRest configuration files into place for one timeline and backup config:
 * first the regular file, then the temporary one, each moved over its target with replacement. The
 * moves run as a blocking task, and their descriptions are collected into a list that the success
 * response carries. The two moves are not atomic together: if the second fails, the first has
 * already been applied and the future fails.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.ReplaceWithDraftBackupConfigFileRequest;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;
import io.arenadata.adbm.agent.service.operation.ReplaceWithDraftPgBackRestConfigFileService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ReplaceWithDraftPgBackRestConfigFileServiceImpl implements ReplaceWithDraftPgBackRestConfigFileService {

    private static final Logger log = LoggerFactory.getLogger(ReplaceWithDraftPgBackRestConfigFileServiceImpl.class);
    private static final String EXECUTED_COMMAND_TEMPLATE = "Replace pgbackrest config file: %s replaced with draft: %s";

    private final PgBackRestConfigurationService configService;
    private final FutureExecutor futureExecutor;

    @Override
    public Future<AdbmGrpcResponse> execute(ReplaceWithDraftBackupConfigFileRequest request) {
        // Filled on the worker thread and read only in the success callback, after both moves have
        // completed.
        List<String> commands = new ArrayList<>();
        return Future.future(promise ->
                futureExecutor.tryExecuteBlocking(() -> {
                    commands.add(replaceConfigFile(request, false));
                    commands.add(replaceConfigFile(request, true));
                })
                        .onSuccess(result -> promise.complete(HandleResponseUtil.buildSuccessGrpcResponse(
                                request.getHeaders(), commands)))
                        .onFailure(error -> {
                            log.error("Replace pgbackrest.conf files with draft failed: " + error.getMessage() +
                                    "; request headers: " + request.getHeaders(), error);
                            promise.fail(error);
                        }));
    }

    private String replaceConfigFile(ReplaceWithDraftBackupConfigFileRequest request,
                                     boolean isTemp) throws IOException {
        // The last argument selects the draft path, so the same timeline, config id and temp flag
        // give both the target and its draft.
        Path configFilePath = configService.getConfigFilePath(request.getHeaders().getTimelineId(),
                request.getBackupConfigId(), isTemp, false);
        Path draftConfigFilePath = configService.getConfigFilePath(request.getHeaders().getTimelineId(),
                request.getBackupConfigId(), isTemp, true);
        // Moving rather than copying leaves no draft behind, so repeating the request finds no
        // source file and fails.
        Files.move(draftConfigFilePath, configFilePath, StandardCopyOption.REPLACE_EXISTING);
        return String.format(EXECUTED_COMMAND_TEMPLATE, configFilePath, draftConfigFilePath);
    }
}
