/*
 * Builds the agent request that starts a logical backup and leaves it in headers for the gRPC call
 * that follows in the route. Database, repository config id and backup directory come from the new
 * backup in route data NEW_LOGICAL_BACKUP. The backup parameters come from the
 * CreateLogicalBackupRequestDto under LOGICAL_BACKUP_REQUEST. LogicalBackupAgentResponseProcessor
 * later checks the answers and names the backup from the reply.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.camel.logicalbackup.dto.LogicalAgentRequest;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Prepares the START_LOGICAL_BACKUP request: gpbackup of the backup's database on the master, with
 * the request's parameters, into the repository of the backup's config.
 */
@Component
public class StartLogicalBackupOnAgentProcessor extends AbstractCommonActionProcessor {

    public StartLogicalBackupOnAgentProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both values are required from earlier steps; without either one, the field reads below
        // cannot build the request.
        LogicalBackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP);
        CreateLogicalBackupRequestDto request = exchangeProcessor.getProperty(RequestAttribute.LOGICAL_BACKUP_REQUEST);
        LogicalAgentRequest agentRequest = new LogicalAgentRequest();
        // The backup row supplies where and what to back up, so it must be the stored entity from
        // the entity step.
        agentRequest.setDatabase(backup.getDatabase());
        agentRequest.setRepoConfigId(backup.getRepoConfigId());
        agentRequest.setBackupDir(backup.getBackupDir());
        // Only the request's config params are passed on; no other part of the request is read
        // here.
        agentRequest.setBackupParams(request.getConfigParams());
        // The three headers together describe the call: which gRPC method to use, its JSON payload
        // and which hosts receive it.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_LOGICAL_BACKUP);
        // The request goes out as a JSON string, so changes to agentRequest after this line would
        // not reach the call.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(agentRequest));
        // ONLY_MASTER limits the call to the master's agent.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Names the step START_LOGICAL_BACKUP_ON_AGENT in the action tree, under the previous
        // action.
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.START_LOGICAL_BACKUP_ON_AGENT)
                .asChildAction(asChildAction)
                .build();
    }
}
