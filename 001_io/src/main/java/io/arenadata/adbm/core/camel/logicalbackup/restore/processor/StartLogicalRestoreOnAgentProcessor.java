/*
 * Runs between the topology step and the agent call of a logical restore. It saves the restore
 * placed on the exchange and replaces that property with the saved one. It then builds a
 * LogicalAgentRequest from the backup under LOGICAL_BACKUP and the parameters of the restore
 * request. The encoded request, together with the method and strategy headers, is what the
 * following gRPC step sends. getNewActionParam records the step as a
 * START_LOGICAL_RESTORE_ON_AGENT action.
 */
package io.arenadata.adbm.core.camel.logicalbackup.restore.processor;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.dto.LogicalAgentRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.LogicalRestoreRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Stores the new logical restore and prepares the START_LOGICAL_RESTORE request: gprestore of the
 * backup on the master, from the repository the backup was made in.
 */
@Component
public class StartLogicalRestoreOnAgentProcessor extends AbstractCommonActionProcessor {
    private final LogicalRestoreRepository logicalRestoreRepository;

    public StartLogicalRestoreOnAgentProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext,
                                               LogicalRestoreRepository logicalRestoreRepository) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.logicalRestoreRepository = logicalRestoreRepository;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The property is overwritten with what create returns, so later steps see the stored
        // restore. The save happens before any header is built, so a failing save throws before
        // anything is prepared for the agent.
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_LOGICAL_RESTORE,
                logicalRestoreRepository.create(exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_RESTORE)));
        LogicalBackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.LOGICAL_BACKUP);
        CreateLogicalRestoreRequestDto request = exchangeProcessor.getProperty(RequestAttribute.LOGICAL_RESTORE_REQUEST);
        // Only the backup name, repository config id, backup dir and restore parameters are set;
        // database, backupParams and backups stay null.
        LogicalAgentRequest agentRequest = new LogicalAgentRequest();
        agentRequest.setBackupName(backup.getName());
        agentRequest.setRepoConfigId(backup.getRepoConfigId());
        // The backup's own dir is sent, so the agent reads from where this backup was written
        // rather than from the repository path.
        agentRequest.setBackupDir(backup.getBackupDir());
        agentRequest.setRestoreParams(request.getParams());
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_LOGICAL_RESTORE);
        // Json.encode turns the request bean into JSON text, the form in which this header carries
        // structured request data.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(agentRequest));
        // The restore request goes to the master host only, unlike the plugin config, which is
        // written on all segment hosts.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.START_LOGICAL_RESTORE_ON_AGENT)
                .asChildAction(asChildAction)
                .build();
    }
}
