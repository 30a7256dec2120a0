/*
 * Serves three pgBackRest info queries, each running PgBackRestClient.info on a worker through
 * getBackupInfo. execute runs one info per stanza with that stanza's backup config and joins the
 * results into a BackupInfoResponse carrying this agent's host name. executeForProgress runs a
 * single progress info for the request's backup config and turns lock details into AdbmProgress
 * entries. check runs info for one stanza and reports whether it exists. getBackupConfig builds
 * the PgBackRestBackupConfig used by all three, and host names come from this agent's Eureka
 * instance metadata.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.BackupConfigParameter;
import ADBM.agent.CheckStanzaExistsRequest;
import ADBM.agent.GetBackupInfoRequest;
import ADBM.agent.PgBackrestProgressRequest;
import ADBM.agent.Stanza;
import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.AdbmProgress;
import com.netflix.appinfo.ApplicationInfoManager;
import io.arenadata.adbm.agent.configuration.AppConfiguration;
import io.arenadata.adbm.agent.factory.dto.BackupInfoDetailsFactory;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.pgbackrest.client.PgBackRestClient;
import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.backupconfig.BackupInfo;
import io.arenadata.adbm.agent.pgbackrest.dto.backupconfig.ProcessDetail;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestBackupConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.response.GetBackupInfoResponse;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import io.arenadata.adbm.agent.service.operation.GetBackupInfoService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.model.instance.InstanceMetadataType;
import io.arenadata.adbm.common.model.response.BackupInfoResponse;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonObject;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * pgBackRest "info" for the agent: backup details of stanzas, progress of a running backup or
 * restore (from the lock of "info --progress-only"), and whether a stanza exists.
 */
@Service
public class GetBackupInfoServiceImpl implements GetBackupInfoService {
    private static final Logger log = LoggerFactory.getLogger(GetBackupInfoServiceImpl.class);
    /**
     * pgBackRest stanza status code "missing stanza path".
     */
    private static final int MISSING_STANZA_PATH_CODE = 1;

    private final ApplicationInfoManager applicationInfoManager;
    private final FutureExecutor futureExecutor;
    private final PgBackRestClient pgBackRestClient;
    private final BackupInfoDetailsFactory backupInfoDetailsFactory;

    public GetBackupInfoServiceImpl(ApplicationInfoManager applicationInfoManager,
                                    FutureExecutor futureExecutor,
                                    PgBackRestClient pgBackRestClient,
                                    @Qualifier("backupInfoDetailsForGetFactory")
                                    BackupInfoDetailsFactory backupInfoDetailsFactory) {
        this.applicationInfoManager = applicationInfoManager;
        this.futureExecutor = futureExecutor;
        this.pgBackRestClient = pgBackRestClient;
        this.backupInfoDetailsFactory = backupInfoDetailsFactory;
    }

    /**
     * One "info" per stanza, with the config of that stanza. Any failed stanza fails the request;
     * otherwise the answer is BackupInfoResponse{hostName, backup details of all stanzas}.
     */
    @Override
    public Future<AdbmGrpcResponse> execute(GetBackupInfoRequest request) {
        final String operation = AgentOperation.GET_BACKUP_INFO.getName();
        // Every stanza carries its own BackupConfigParameter here, unlike the progress and check
        // requests, which take one config for the whole request.
        List<Future<GetBackupInfoResponse>> futures = request.getStanzaList().stream()
                .map(stanza -> getBackupInfo(new io.arenadata.adbm.agent.pgbackrest.dto.request.GetBackupInfoRequest(
                        request.getHeaders().getOperationId(),
                        operation,
                        getBackupConfig(request.getHeaders().getTimelineId(), stanza.getBackupConfigParam()),
                        new StanzaParam(stanza.getName(), stanza.getSegmentId()),
                        stanza.getPrefix(),
                        null)))
                .collect(Collectors.toList());
        // As in cleanup, join waits for every stanza, and any failed call fails the request before
        // the responses are processed; null results are dropped.
        return Future.join(futures)
                .map(composite -> composite.<GetBackupInfoResponse>list().stream()
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList()))
                .map(responses -> {
                    HandleResponseUtil.processResponsesWithResult(responses, operation);
                    // The details factory receives all stanza responses at once, so it builds one
                    // combined list for the host.
                    BackupInfoResponse backupInfoResponse = new BackupInfoResponse(getHostName(),
                            backupInfoDetailsFactory.create(responses));
                    // JsonObject.mapFrom goes through Jackson, so the body follows the bean
                    // properties of BackupInfoResponse.
                    return HandleResponseUtil.buildSuccessGrpcResponseWithCommands(request.getHeaders(),
                            JsonObject.mapFrom(backupInfoResponse).encode(), HandleResponseUtil.getCommands(responses));
                });
    }

    private PgBackRestBackupConfig getBackupConfig(int timelineId, BackupConfigParameter backupConfigParam) {
        return new PgBackRestBackupConfig(timelineId, backupConfigParam.getBackupConfigId(),
                backupConfigParam.getRepoHash(), false);
    }

    /**
     * One "info --progress-only" for the whole config; each requested stanza whose lock shows the
     * running backup (or restore) gives one progress entry: total and completed bytes.
     */
    @Override
    public Future<AdbmGrpcProgressResponse> executeForProgress(PgBackrestProgressRequest request) {
        // The single info call uses only the first stanza's prefix, and every requested stanza is
        // looked up in its result. No stanzas gives the empty prefix.
        String stanzaPrefix = request.getStanzaList().stream()
                .map(Stanza::getPrefix)
                .findFirst()
                .orElse("");
        io.arenadata.adbm.agent.pgbackrest.dto.request.GetBackupInfoRequest infoRequest =
                new io.arenadata.adbm.agent.pgbackrest.dto.request.GetBackupInfoRequest(
                        request.getHeaders().getOperationId(),
                        AgentOperation.PGBACKREST_PROGRESS.getName(),
                        getBackupConfig(request.getHeaders().getTimelineId(), request.getBackupConfigParam()),
                        stanzaPrefix,
                        true);
        return getBackupInfo(infoRequest)
                .map(response -> {
                    // Any status other than OK fails the whole progress request as a host error,
                    // not per segment.
                    if (response.getStatus() != PgBackRestExecutorStatus.OK) {
                        throw HandleResponseUtil.getHostException(response);
                    }
                    // Duplicate stanza names keep the first BackupInfo, so toMap does not throw
                    // IllegalStateException.
                    Map<String, BackupInfo> infoByStanza = response.getBackupInfo().stream()
                            .collect(Collectors.toMap(BackupInfo::getName, info -> info, (first, second) -> first));
                    String hostName = getHostName();
                    // One timestamp from AppConfiguration.SYSTEM_CLOCK is shared by all entries of
                    // this answer.
                    long timestamp = Instant.now(AppConfiguration.SYSTEM_CLOCK).toEpochMilli();
                    AdbmGrpcProgressResponse.Builder builder = AdbmGrpcProgressResponse.newBuilder()
                            .setHeaders(request.getHeaders());
                    // distinct uses Stanza message equality, so identical stanzas give one entry.
                    // A stanza missing from the result, or without a running process, gives none.
                    // For example, stanza A with backup lock size 1000 and sizeCplt 250, and
                    // stanza B with no lock, give one entry: total 1000, complete 250.
                    request.getStanzaList().stream()
                            .distinct()
                            .forEach(stanza -> getProcessDetail(infoByStanza.get(stanza.getName()), request.getType())
                                    .ifPresent(detail -> builder.addProgress(AdbmProgress.newBuilder()
                                            .setSegmentId(stanza.getSegmentId())
                                            .setRole(stanza.getRole())
                                            .setHostName(hostName)
                                            .setTotal(detail.getSize())
                                            .setComplete(detail.getSizeCplt())
                                            .setTimestamp(timestamp)
                                            .build())));
                    return builder.build();
                });
    }

    /**
     * Walks info to status, then lock, then the restore detail for RESTORE or the backup detail
     * for any other type. Any missing link gives empty, and a size of 0 counts as no running
     * process.
     */
    private Optional<ProcessDetail> getProcessDetail(BackupInfo info, PgBackrestProgressRequest.ProgressType type) {
        return Optional.ofNullable(info)
                .map(BackupInfo::getStatus)
                .map(status -> status.getLock())
                .map(lock -> type == PgBackrestProgressRequest.ProgressType.RESTORE ? lock.getRestore() : lock.getBackup())
                .filter(detail -> detail.getSize() > 0);
    }

    /**
     * Answers {"exists": true|false}: a stanza pgBackRest reports with status "missing stanza path"
     * (or not at all) does not exist. A failed "info" fails the request.
     */
    @Override
    public Future<AdbmGrpcResponse> check(CheckStanzaExistsRequest request) {
        Stanza stanza = request.getStanza();
        io.arenadata.adbm.agent.pgbackrest.dto.request.GetBackupInfoRequest infoRequest =
                new io.arenadata.adbm.agent.pgbackrest.dto.request.GetBackupInfoRequest(
                        request.getHeaders().getOperationId(),
                        AgentOperation.CHECK_STANZA_EXISTS.getName(),
                        getBackupConfig(request.getHeaders().getTimelineId(), request.getBackupConfigParam()),
                        new StanzaParam(stanza.getName(), stanza.getSegmentId()),
                        stanza.getPrefix(),
                        null);
        return getBackupInfo(infoRequest)
                .map(response -> {
                    if (response.getStatus() != PgBackRestExecutorStatus.OK) {
                        // A non-OK status fails as a segment error built from this one response.
                        throw HandleResponseUtil.getSegmentsException(List.of(response));
                    }
                    // Only infos with the requested name count. Status code 1 gives false; any
                    // other code, or no status, gives true; a name absent from the result gives
                    // false.
                    boolean exists = response.getBackupInfo().stream()
                            .filter(info -> stanza.getName().equals(info.getName()))
                            .anyMatch(info -> info.getStatus() == null
                                    || !Objects.equals(info.getStatus().getCode(), MISSING_STANZA_PATH_CODE));
                    log.debug("Stanza {} exists: {}", stanza.getName(), exists);
                    // Json.encode of the map gives {"exists":true} or {"exists":false}.
                    return HandleResponseUtil.buildSuccessGrpcResponseWithCommands(request.getHeaders(),
                            Json.encode(Map.of("exists", exists)), HandleResponseUtil.getCommands(List.of(response)));
                });
    }

    private Future<GetBackupInfoResponse> getBackupInfo(
            io.arenadata.adbm.agent.pgbackrest.dto.request.GetBackupInfoRequest request) {
        // The client call blocks, so it runs through tryExecuteBlocking; all three queries go
        // through here.
        return futureExecutor.tryExecuteBlocking(() -> pgBackRestClient.info(request));
    }

    private String getHostName() {
        // Reads this agent's host name from its own Eureka instance metadata; Map.get gives null
        // when the key is absent.
        return applicationInfoManager.getInfo().getMetadata().get(InstanceMetadataType.HOST_NAME.getValue());
    }
}
