/*
 * Tracks WAL progress operations on top of the base progress handler's timer logic, taking the
 * operation id and step from the request and the tick delay from agent properties. On each tick it
 * asks the archive status service for archive-get progress, but only when the stored request
 * carries the recovery-progress feature flag. Otherwise it returns a response with headers only,
 * which has no progress entries, so the base timer publishes nothing. When the last stop arrives,
 * the agent-side progress for the operation is cleaned up under the same flag.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.ProgressOperation;
import ADBM.agent.WalProgressRequest;
import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.FeatureName;

import io.arenadata.adbm.agent.configuration.properties.AdbmAgentProperties;
import io.arenadata.adbm.agent.grpc.AdbmGrpcProgressResponsePublisher;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.operation.ArchiveStatusService;
import io.vertx.core.Future;
import io.vertx.core.Vertx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ArchiveGetProgressHandler extends AbstractProgressHandler<WalProgressRequest> {

    private static final Logger log = LoggerFactory.getLogger(ArchiveGetProgressHandler.class);
    private final AdbmAgentProperties adbmAgentProperties;
    private final ArchiveStatusService archiveStatusService;

    public ArchiveGetProgressHandler(Vertx vertx,
                                     AdbmGrpcProgressResponsePublisher adbmGrpcProgressResponsePublisher,
                                     AdbmAgentProperties adbmAgentProperties, ArchiveStatusService archiveStatusService) {
        super(vertx, adbmGrpcProgressResponsePublisher);
        this.adbmAgentProperties = adbmAgentProperties;
        this.archiveStatusService = archiveStatusService;
    }

    @Override
    protected String getOperationId(WalProgressRequest message) {
        return message.getHeaders().getOperationId();
    }

    @Override
    protected int getProgressTickDelay() {
        // The base class reads this value as seconds when it schedules the periodic timer.
        return adbmAgentProperties.getWalProgressTickDelay();
    }

    @Override
    protected ProgressOperation getOperation(WalProgressRequest operationStep) {
        return operationStep.getOperation();
    }

    @Override
    protected Future<AdbmGrpcProgressResponse> getProgress(String operationId) {

        // Reads the stored, possibly merged request. The base handler puts it in the map together
        // with the timer, so it is present while the timer runs.
        WalProgressRequest walProgressRequest = operationRequests.get(operationId);
        if (walProgressRequest.getHeaders().getFeatureFlagsList().contains(FeatureName.RECOVERY_PROGRESS_ENABLED)) {
            return archiveStatusService.getArchiveGetProgress(walProgressRequest);
        }
        return Future.succeededFuture(AdbmGrpcProgressResponse.newBuilder().setHeaders(walProgressRequest.getHeaders()).build());


    }

    @Override
    protected void onStop(WalProgressRequest walProgressRequest) {
        //Удаляем прогресс на стороне агента для такой операции
        if (walProgressRequest.getHeaders().getFeatureFlagsList().contains(FeatureName.RECOVERY_PROGRESS_ENABLED)) {
            archiveStatusService.cleanupArchiveProgress(walProgressRequest);
        }
    }


    @Override
    protected WalProgressRequest mergeOperationValues(WalProgressRequest oldValue, WalProgressRequest newValue) {
        // Appends the new request's stanzas to the stored ones without removing repeats: stored
        // [a] plus new [a, b] gives [a, a, b]. Headers and operation stay those of the first
        // request.
        return WalProgressRequest.newBuilder(oldValue).addAllStanza(newValue.getStanzaList()).build();
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.WAL_PROGRESS;
    }
}
