/*
 * Reports whether a given WAL file has been archived for a stanza. It polls ArchiveStatusService
 * on a blocking task until the check passes or the request's I/O timeout runs out. The result is
 * wrapped in an OperationResponse and published through AdbmGrpcResponsePublisher, not sent as an
 * event-bus reply. A failure of the blocking step becomes an unsuccessful response with errors for
 * the request's segment ids, so a response is published either way.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.ArchiveStatusRequest;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.dto.OperationResponse;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.service.operation.ArchiveStatusService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.vertx.core.eventbus.Message;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class GetArchiveStatusHandler implements ServiceHandler<ArchiveStatusRequest> {

    private static final Logger log = LoggerFactory.getLogger(GetArchiveStatusHandler.class);
    /**
     * Pause in milliseconds between failed archive checks.
     */
    protected static final int WAIT_TIME = 1_000;

    private final ArchiveStatusService archiveStatusService;
    private final AdbmGrpcResponsePublisher publisher;
    private final FutureExecutor futureExecutor;

    @Override
    public void handle(Message<ArchiveStatusRequest> event) {
        ArchiveStatusRequest archiveStatusRequest = event.body();
        String operationId = archiveStatusRequest.getHeaders().getOperationId();

        futureExecutor.<AdbmGrpcResponse>tryExecuteBlocking(() -> {
                    // ioTimeout is added to wall-clock millis, so it is read as milliseconds. A
                    // zero or negative value allows exactly one check.
                    long endTime = System.currentTimeMillis() + archiveStatusRequest.getIoTimeout();
                    boolean archiveOk;
                    do {
                        archiveOk = archiveStatusService.checkArchivePushStatus(archiveStatusRequest.getStanza(), archiveStatusRequest.getWalFile());
                        if (!archiveOk) {
                            try {
                                // A sleep follows every failed check, including the last. With
                                // ioTimeout 2500 and instant checks, checks run near 0, 1000 and
                                // 2000 ms, and the loop exits after the sleep that ends near 3000
                                // ms.
                                Thread.sleep(WAIT_TIME);
                            } catch (InterruptedException e) {
                                // Interruption is rethrown unchecked, which ends polling and leads
                                // to the otherwise branch below.
                                throw new RuntimeException(e);
                            }
                        }
                    } while (!archiveOk && System.currentTimeMillis() < endTime);

                    // A timed-out poll still yields a successful response. Only the payload flag
                    // wal_segment_archived tells the caller the file was not archived.
                    return HandleResponseUtil.buildSuccessGrpcResponseWithCommands(
                            archiveStatusRequest.getHeaders(),
                            Json.encode(Map.of("wal_segment_archived", archiveOk)),
                            List.of()
                    );
                })
                .map(response -> new OperationResponse(operationId, getOperation(), response))
                .otherwise(error -> new OperationResponse(
                        operationId,
                        getOperation(),
                        AdbmGrpcResponse.newBuilder()
                                .setSuccess(false)
                                .setHeaders(archiveStatusRequest.getHeaders())
                                .addAllError(HandleResponseUtil.getErrors(error,
                                        archiveStatusRequest.getHeaders().getSegmentIdsList())
                                ).build()
                ))
                .compose(this.publisher::publish);
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.GET_ARCHIVE_STATUS;
    }

    @Override
    public Logger getLogger() {
        return log;
    }
}
