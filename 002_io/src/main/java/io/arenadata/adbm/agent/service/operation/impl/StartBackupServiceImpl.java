/*
 * Starts a pgBackRest backup for every stanza in a request, then reads back details of the backups
 * just made and answers with a gRPC response. execute chains three stages. startBackup runs one
 * client backup per stanza and waits for all of them. getBackupInfo runs one info call per backup
 * that returned. processGetBackupInfoResponses turns the info into a BackupInfoResponse, or into
 * an exception when any info call did not report OK. Commands reported by the start stage are kept
 * in a list that execute fills early and attaches to the final response.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.Stanza;
import ADBM.agent.StartBackupRequest;
import ADBM.common.AdbmGrpcCommand;
import ADBM.common.AdbmGrpcResponse;

import com.netflix.appinfo.ApplicationInfoManager;

import io.arenadata.adbm.agent.factory.dto.BackupInfoDetailsFactory;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.pgbackrest.client.PgBackRestClient;
import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestBackupConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.request.GetBackupInfoRequest;
import io.arenadata.adbm.agent.pgbackrest.dto.response.GetBackupInfoResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.StartBackupResponse;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestBackupType;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import io.arenadata.adbm.agent.service.operation.StartBackupService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.model.instance.InstanceMetadataType;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.BackupInfoResponse;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;
import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("startBackupService")
public class StartBackupServiceImpl implements StartBackupService {

    private static final Logger log = LoggerFactory.getLogger(StartBackupServiceImpl.class);

    private final ApplicationInfoManager applicationInfoManager;
    private final FutureExecutor futureExecutor;
    private final PgBackRestClient pgBackRestClient;
    private final BackupInfoDetailsFactory backupInfoDetailsFactory;

    /**
     * Operation name sent with every pgBackRest request built here and used when the start
     * responses are checked.
     */
    private static final String OPERATION = AgentOperation.START_BINARY_BACKUP.getName();

    public StartBackupServiceImpl(ApplicationInfoManager applicationInfoManager,
                                  FutureExecutor futureExecutor,
                                  PgBackRestClient pgBackRestClient,
                                  @Qualifier("backupInfoDetailsForCreateFactory")
                                          BackupInfoDetailsFactory backupInfoDetailsFactory) {
        this.applicationInfoManager = applicationInfoManager;
        this.futureExecutor = futureExecutor;
        this.pgBackRestClient = pgBackRestClient;
        this.backupInfoDetailsFactory = backupInfoDetailsFactory;
    }

    @Override
    public Future<AdbmGrpcResponse> execute(StartBackupRequest request) {
        // Filled in the first stage and read only in the last, so the response carries the
        // start-stage commands even though the later stages pass other values along.
        final List<AdbmGrpcCommand> commands = new ArrayList<>();
        return startBackup(request)
            .map(responses -> {
                commands.addAll(HandleResponseUtil.getCommands(responses));
                // The value returned here, not the raw responses, is what the info stage receives.
                return HandleResponseUtil.processResponsesWithResult(responses, OPERATION);
            })
            .compose(startBackupResponses -> getBackupInfo(request, startBackupResponses)
                .map(getBackupInfoResponses -> processGetBackupInfoResponses(getBackupInfoResponses, startBackupResponses)))
            .map(backupInfoResponse -> HandleResponseUtil.buildSuccessGrpcResponseWithCommands(
                request.getHeaders(), JsonObject.mapFrom(backupInfoResponse).encode(), commands));
    }

    private Future<List<StartBackupResponse>> startBackup(StartBackupRequest request) {
        // Future.join waits for every stanza's backup to finish and fails if any of them failed;
        // with an empty stanza list it succeeds at once with no responses.
        return Future.join(request.getStanzaList().stream()
                .map(stanza -> {
                    // Each stanza's request repeats the same operation id, backup config, type,
                    // resume and delta flags; only the stanza name and segment id differ.
                    io.arenadata.adbm.agent.pgbackrest.dto.request.StartBackupRequest startBackupRequest =
                            new io.arenadata.adbm.agent.pgbackrest.dto.request.StartBackupRequest(
                                    request.getHeaders().getOperationId(),
                                    OPERATION,
                                    new PgBackRestBackupConfig(
                                            request.getHeaders().getTimelineId(),
                                            request.getBackupConfigParam().getBackupConfigId(),
                                            request.getBackupConfigParam().getRepoHash(), false),
                                    new StanzaParam(stanza.getName(), stanza.getSegmentId()),
                                    PgBackRestBackupType.fromValue(request.getType().name()),
                                    request.getResume(),
                                    request.getDelta());
                    return startBackup(startBackupRequest);
                })
                .collect(Collectors.toList()))
            .map(futureList -> futureList.<StartBackupResponse>list().stream().filter(Objects::nonNull).collect(Collectors.toList()));
    }

    private Future<List<GetBackupInfoResponse>> getBackupInfo(final StartBackupRequest request,
                                                              final Collection<StartBackupResponse> startBackupResponses) {
        // One info request per start response, each naming the stanza and the backup label that
        // start reported for it.
        return Future.join(startBackupResponses.stream()
                .map(response -> new GetBackupInfoRequest(
                        request.getHeaders().getOperationId(),
                        OPERATION,
                        new PgBackRestBackupConfig(
                                request.getHeaders().getTimelineId(),
                                request.getBackupConfigParam().getBackupConfigId(),
                                request.getBackupConfigParam().getRepoHash(), false),
                        response.getStanzaParam(),
                        request.getStanzaList().stream()
                                .map(Stanza::getPrefix)
                                .findFirst()
                                .orElseThrow(IllegalArgumentException::new),
                        response.getBackupLabel()))
                .map(this::getBackupInfo)
                .collect(Collectors.toList())
        ).map(futureList -> futureList.<GetBackupInfoResponse>list().stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList()));
    }

    private BackupInfoResponse processGetBackupInfoResponses(final Collection<GetBackupInfoResponse> getBackupInfoResponses,
                                                             final Collection<StartBackupResponse> startBackupResponses) {
        // allMatch is true for an empty collection, so having no info responses still yields
        // success with an empty detail list.
        boolean allGetInfoResponsesSuccess = getBackupInfoResponses.stream()
                .allMatch(r -> r.getStatus() == PgBackRestExecutorStatus.OK);
        if (allGetInfoResponsesSuccess) {
            return getBackupInfoResponse(getBackupInfoResponses, startBackupResponses);
        } else {
            // The segments exception is built from all info responses and thrown, which fails the
            // future chain in execute.
            throw HandleResponseUtil.getSegmentsException(getBackupInfoResponses);
        }
    }

    private BackupInfoResponse getBackupInfoResponse(final Collection<GetBackupInfoResponse> getBackupInfoResponses,
                                                     final Collection<StartBackupResponse> startBackupResponses) {
        // Labels of the backups started by this request, used as the filter below.
        final List<String> backupNames = startBackupResponses.stream()
                .map(StartBackupResponse::getBackupLabel)
                .toList();
        final List<BackupInfoDetail> backupInfoDtoList = backupInfoDetailsFactory.create(getBackupInfoResponses).stream()
                .filter(backupInfoDetail -> backupNames.contains(backupInfoDetail.getBackupName())) // do not take into account existing backups
                .collect(Collectors.toList());
        // Host name read from this instance's metadata map; Map.get gives null when the key is
        // absent.
        final String segmentHostName = applicationInfoManager.getInfo().getMetadata()
                .get(InstanceMetadataType.HOST_NAME.getValue());
        return new BackupInfoResponse(segmentHostName, backupInfoDtoList);
    }

    private Future<StartBackupResponse> startBackup(io.arenadata.adbm.agent.pgbackrest.dto.request.StartBackupRequest startBackupRequest) {
        // Wraps the client backup call in futureExecutor so the caller receives a Future.
        return futureExecutor.tryExecuteBlocking(() -> pgBackRestClient.backup(startBackupRequest));
    }

    private Future<GetBackupInfoResponse> getBackupInfo(GetBackupInfoRequest getBackupInfoRequest) {
        // Wraps the client info call in futureExecutor the same way.
        return futureExecutor.tryExecuteBlocking(() -> pgBackRestClient.info(getBackupInfoRequest));
    }

}
