/*
 * Answers pgBackRest progress requests by leaving the polling machinery to AbstractProgressHandler
 * and supplying the pieces it needs. It takes the operation id from the request headers and the
 * progress operation from the request, reads the tick delay from agent properties, and looks up
 * progress by passing the stored request for an id to GetBackupInfoService. mergeOperationValues
 * is the hook for combining two requests that share an operation.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.PgBackrestProgressRequest;
import ADBM.agent.ProgressOperation;
import ADBM.common.AdbmGrpcProgressResponse;

import io.arenadata.adbm.agent.configuration.properties.AdbmAgentProperties;
import io.arenadata.adbm.agent.grpc.AdbmGrpcProgressResponsePublisher;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.operation.GetBackupInfoService;
import io.vertx.core.Future;
import io.vertx.core.Vertx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PgBackrestProgressHandler extends AbstractProgressHandler<PgBackrestProgressRequest> {

    private static final Logger log = LoggerFactory.getLogger(PgBackrestProgressHandler.class);

    private final AdbmAgentProperties adbmAgentProperties;

    private final GetBackupInfoService getBackupInfoService;

    public PgBackrestProgressHandler(Vertx vertx,
                                     AdbmGrpcProgressResponsePublisher adbmGrpcProgressResponsePublisher,
                                     AdbmAgentProperties adbmAgentProperties,
                                     GetBackupInfoService getBackupInfoService) {
        super(vertx, adbmGrpcProgressResponsePublisher);
        this.adbmAgentProperties = adbmAgentProperties;
        this.getBackupInfoService = getBackupInfoService;
    }

    @Override
    protected String getOperationId(PgBackrestProgressRequest request) {
        return request.getHeaders().getOperationId();
    }

    @Override
    protected int getProgressTickDelay() {
        return adbmAgentProperties.getProgressTickDelay();
    }

    @Override
    protected ProgressOperation getOperation(PgBackrestProgressRequest request) {
        return request.getOperation();
    }

    @Override
    protected Future<AdbmGrpcProgressResponse> getProgress(String operationId) {
        // operationRequests is the base class's store keyed by operation id; the lookup passes
        // whatever request was kept under this id, so the progress query covers every stanza
        // merged into it so far.
        return getBackupInfoService.executeForProgress(operationRequests.get(operationId));
    }

    @Override
    protected PgBackrestProgressRequest mergeOperationValues(PgBackrestProgressRequest value,
                                                             PgBackrestProgressRequest request) {
        // Keeps every field of the stored value and appends the incoming request's stanzas;
        // appending does not deduplicate, so stored [a] merged with incoming [a, b] gives [a, a,
        // b].
        return PgBackrestProgressRequest.newBuilder(value).addAllStanza(request.getStanzaList()).build();
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.PGBACKREST_PROGRESS;
    }

}
