/*
 * Verifies a named restore point against every segment backup listed in a gRPC request, running
 * one pgBackRest verify call per segment through FutureExecutor. execute hands the request to the
 * list-level verify, which builds one client request per segment entry. Each of those shares the
 * operation id, timeline, backup config and restore point name, and differs only in stanza and
 * backup name. It then waits on all of them with CompositeFuture.join, and the gathered responses
 * go to HandleResponseUtil to be wrapped in a success response carrying the request headers.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.VerifyRestorePointRequest;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.pgbackrest.client.PgBackRestClient;
import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestBackupConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.response.VerifyRestorePointResponse;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestCommandType;
import io.arenadata.adbm.agent.service.operation.VerifyRestorePointService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.CompositeFuture;
import io.vertx.core.Future;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.stereotype.Component;

@Slf4j
@Component("verifyRestorePointService")
public class VerifyRestorePointServiceImpl implements VerifyRestorePointService {
    private final FutureExecutor futureExecutor;
    private final PgBackRestClient pgBackRestClient;

    /**
     * Operation name sent with every per-segment client request, resolved once from the agent
     * operation enum.
     */
    private final static String OPERATION = AgentOperation.VERIFY_RESTORE_POINT.getName();

    @Override
    public Future<AdbmGrpcResponse> execute(VerifyRestorePointRequest request) {
        // If any segment check fails, the joined future fails and neither mapping runs, so the
        // caller gets the failure instead of a success response.
        return verify(request)
                .map(response -> HandleResponseUtil.processResponsesWithResult(response, PgBackRestCommandType.VERIFY_RESTORE_POINT.getCommand()))
                .map(responses -> HandleResponseUtil.getSuccessGrpcResponseWithMessage(request.getHeaders(), responses));
    }

    private Future<List<VerifyRestorePointResponse>> verify(VerifyRestorePointRequest request){
        // join waits until every per-segment future has completed rather than stopping at the
        // first failure; an empty segment list completes at once with an empty response list.
        return CompositeFuture.join(request.getSegmentBackupNamesList().stream()
                .map(segmentBackupInfo -> {
                    // The fully qualified name is needed because the gRPC request type already
                    // holds the simple name VerifyRestorePointRequest in this file.
                    val verifyRestorePointRequest = new io.arenadata.adbm.agent.pgbackrest.dto.request.VerifyRestorePointRequest(request.getHeaders().getOperationId(),
                            OPERATION,
                            new PgBackRestBackupConfig(request.getHeaders().getTimelineId(),
                                    request.getBackupConfigParam().getBackupConfigId(),
                                    request.getBackupConfigParam().getRepoHash(),
                                    false),
                            new StanzaParam(segmentBackupInfo.getStanza().getName(), segmentBackupInfo.getStanza().getSegmentId()),
                            segmentBackupInfo.getBackupName(),
                            request.getRestorePointName());
                    return verify(verifyRestorePointRequest);
                })
                .collect(Collectors.toList()))
                .map(futureList -> futureList.<VerifyRestorePointResponse>list().stream().filter(Objects::nonNull).collect(Collectors.toList()));
    }

    /**
     * Hands the synchronous pgBackRest client call to futureExecutor so its result or exception
     * comes back as a Future.
     */
    private Future<VerifyRestorePointResponse> verify(io.arenadata.adbm.agent.pgbackrest.dto.request.VerifyRestorePointRequest verifyRestorePointRequest) {
        return futureExecutor.tryExecuteBlocking(() -> pgBackRestClient.verify(verifyRestorePointRequest));
    }

    public VerifyRestorePointServiceImpl(final FutureExecutor futureExecutor, final PgBackRestClient pgBackRestClient) {
        this.futureExecutor = futureExecutor;
        this.pgBackRestClient = pgBackRestClient;
    }
}
