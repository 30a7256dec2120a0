/*
 * Writes pgBackRest config files for each backup configuration in a request on a blocking worker,
 * then answers with a gRPC response that lists what was created. An entry is skipped when its
 * regular config file already exists, unless the request is forced or a draft. Every kept entry
 * gets a regular and a temporary file. The entry matching the actual backup config id also gets a
 * symbolic link, except in draft mode. The shared commands list gathers one line per created item
 * and becomes the success response; any exception is logged and fails the returned future.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.CreateBackupConfigFilesRequest;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.service.config.PgBackRestConfigurationService;
import io.arenadata.adbm.agent.service.operation.CreateBackupPgBackRestConfigFileService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CreateBackupPgBackRestConfigFileServiceImpl implements CreateBackupPgBackRestConfigFileService {
    private static final Logger log = LoggerFactory.getLogger(CreateBackupPgBackRestConfigFileServiceImpl.class);

    private final PgBackRestConfigurationService configService;
    private final FutureExecutor futureExecutor;

    @Override
    public Future<AdbmGrpcResponse> execute(CreateBackupConfigFilesRequest request) {
        // The list is filled inside the blocking task and read only in onSuccess, which runs after
        // that task has finished.
        List<String> commands = new ArrayList<>();
        boolean isForce = request.getIsForce();
        boolean isDraft = request.getIsDraft();
        return Future.<AdbmGrpcResponse>future(promise -> futureExecutor.tryExecuteBlocking(() -> request.getBackupConfigRequestsList().stream()
                .filter(req -> {
                    // The existence check uses the non-temporary path (false) for the entry's own
                    // timeline; the draft flag picks the draft path.
                    Path configFilePath = configService.getConfigFilePath(req.getHeaders().getTimelineId(),
                            req.getBackupConfigParam().getBackupConfigId(),
                            false, isDraft);
                    // Example: with force and draft both false and the file present, the entry is
                    // dropped; if either flag is set, every entry is rewritten.
                    return isForce || isDraft || Files.notExists(configFilePath);
                })
                .forEach(applyBackupConfigRequest -> {
                    // Only the entry whose id equals the request's actual backup config id
                    // qualifies, and a draft never receives the link.
                    boolean needToCreateSymLink = applyBackupConfigRequest.getBackupConfigParam().getBackupConfigId() == request.getActualBackupConfigId() && !isDraft;
                    log.debug("Starting creating missing pgbackrest.conf{} file for timelineId: {}, backupConfigId: {}, with creating symbolic link to file: {}",
                            isDraft ? ".draft" : "", applyBackupConfigRequest.getHeaders().getTimelineId(),
                            applyBackupConfigRequest.getBackupConfigParam().getBackupConfigId(), needToCreateSymLink);

                    String configFile = configService.createBackupConfigFile(applyBackupConfigRequest, false, isDraft);
                    commands.add(String.format("create pgbackrest config: %s", configFile));

                    // This file differs from the previous one only by the true flag passed to the
                    // configuration service; both are written for every kept entry.
                    String tempConfigFile = configService.createBackupConfigFile(applyBackupConfigRequest, true, isDraft);
                    commands.add(String.format("create pgbackrest config: %s", tempConfigFile));

                    if (needToCreateSymLink) {
                        // The link uses the timeline id from the outer request headers, not from
                        // the entry's own headers.
                        String symLink = configService.createLinkToConfig(request.getHeaders().getTimelineId(),
                                applyBackupConfigRequest.getBackupConfigParam().getBackupConfigId());
                        commands.add(String.format("create symbolic link to pgbackrest config: %s", symLink));
                    }
                }))
                .onSuccess(result -> promise.complete(HandleResponseUtil.buildSuccessGrpcResponse(request.getHeaders(), commands)))
                .onFailure(error -> {
                    // The original error is passed on unchanged; files written before the failure
                    // are not removed here.
                    log.error("Create pgbackrest.conf files action failed: " + error.getMessage()
                            + "; request headers: " + request.getHeaders(), error);
                    promise.fail(error);
                }));
    }

    public CreateBackupPgBackRestConfigFileServiceImpl(final PgBackRestConfigurationService configService,
                                                       final FutureExecutor futureExecutor) {
        this.configService = configService;
        this.futureExecutor = futureExecutor;
    }
}
