/*
 * Expires named backups with pgBackRest, starting one blocking client call per stanza of the
 * request, all at once. Each stanza gives a pgBackRest request built from the operation id,
 * timeline id, backup config id and repo hash of the request, plus the stanza name, segment id and
 * backup name. Future.join waits for all calls. HandleResponseUtil.processResponsesWithResult then
 * checks the responses, and the commands of all responses go into the success answer.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.CleanupBackupRequest;
import ADBM.common.AdbmGrpcResponse;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.pgbackrest.client.PgBackRestClient;
import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestBackupConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.response.CleanupBackupResponse;
import io.arenadata.adbm.agent.service.operation.CleanupBackupService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.Future;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Removes backups from the repository: "pgbackrest expire --set=&lt;backupName&gt;" for every stanza of
 * the request. All stanzas are tried; any failure fails the request with the errors per segment.
 */
@Service
public class CleanupBackupServiceImpl implements CleanupBackupService {
    private static final Logger log = LoggerFactory.getLogger(CleanupBackupServiceImpl.class);
    /**
     * Operation name passed with every pgBackRest request and to processResponsesWithResult.
     */
    private static final String OPERATION = AgentOperation.CLEANUP_BACKUP.getName();

    private final FutureExecutor futureExecutor;
    private final PgBackRestClient pgBackRestClient;

    public CleanupBackupServiceImpl(FutureExecutor futureExecutor, PgBackRestClient pgBackRestClient) {
        this.futureExecutor = futureExecutor;
        this.pgBackRestClient = pgBackRestClient;
    }

    @Override
    public Future<AdbmGrpcResponse> execute(CleanupBackupRequest request) {
        // The backup name comes from each stanza, so the stanzas of one request can expire
        // different backups. collect starts every expire right away; an empty stanza list gives no
        // futures, and so an answer with no commands.
        List<Future<CleanupBackupResponse>> futures = request.getStanzaList().stream()
                .map(stanza -> new io.arenadata.adbm.agent.pgbackrest.dto.request.CleanupBackupRequest(
                        request.getHeaders().getOperationId(),
                        OPERATION,
                        new PgBackRestBackupConfig(request.getHeaders().getTimelineId(),
                                request.getBackupConfigParam().getBackupConfigId(),
                                request.getBackupConfigParam().getRepoHash(),
                                false),
                        new StanzaParam(stanza.getName(), stanza.getSegmentId()),
                        stanza.getBackupName()))
                .map(cleanupRequest -> futureExecutor.<CleanupBackupResponse>tryExecuteBlocking(
                        () -> pgBackRestClient.expire(cleanupRequest)))
                .collect(Collectors.toList());
        // join waits for every future even after one fails. If any failed, the joined Future fails
        // and the mapping below is skipped, so the client failure reaches the caller unchanged.
        // Null results are dropped before processing.
        return Future.join(futures)
                .map(composite -> composite.<CleanupBackupResponse>list().stream()
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList()))
                .map(responses -> {
                    // If this throws, map fails the returned Future, and the debug log and success
                    // answer are skipped.
                    HandleResponseUtil.processResponsesWithResult(responses, OPERATION);
                    log.debug("Backups are removed for stanzas: {}", request.getStanzaList());
                    return HandleResponseUtil.buildSuccessGrpcResponseWithCommands(request.getHeaders(),
                            HandleResponseUtil.getCommands(responses));
                });
    }
}
