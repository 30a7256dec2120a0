/*
 * Builds the DELETE_LOGICAL_BACKUP agent request from route data LOGICAL_BACKUPS_FOR_DELETION and
 * leaves it in headers for the gRPC send in DeleteLogicalBackupRouteConfiguration. One
 * LogicalAgentRequest holds a nested LogicalAgentRequest per backup, so a single call covers them
 * all. LogicalBackupAgentResponseProcessor checks the answer before
 * DeleteLogicalBackupFinishProcessor removes the rows.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.delete.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.delete.dto.LogicalBackupForDeletion;
import io.arenadata.adbm.core.camel.logicalbackup.dto.LogicalAgentRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Prepares the DELETE_LOGICAL_BACKUP request of the backups chosen for deletion, each in its own
 * repository, for the master's agent.
 */
@Component
public class DeleteLogicalBackupOnAgentProcessor extends AbstractCommonActionProcessor {

    public DeleteLogicalBackupOnAgentProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The same list is read again by the finish step, so it must not change between the two
        // steps.
        LogicalBackupForDeletion forDeletion = exchangeProcessor.getProperty(RouteDataAttribute.LOGICAL_BACKUPS_FOR_DELETION);
        // The outer request only carries the list; its own name, config and directory fields stay
        // unset.
        LogicalAgentRequest agentRequest = new LogicalAgentRequest();
        // Each item gets the name, repository config id and directory of one backup, so backups
        // from different repositories can be deleted in one call. For example, two backups give a
        // list of two items in the same order.
        agentRequest.setBackups(forDeletion.getBackups().stream().map(backup -> {
            LogicalAgentRequest item = new LogicalAgentRequest();
            item.setBackupName(backup.getName());
            item.setRepoConfigId(backup.getRepoConfigId());
            item.setBackupDir(backup.getBackupDir());
            return item;
        }).toList());
        // The headers name the gRPC method, carry the JSON payload and limit the call to the
        // master's agent.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.DELETE_LOGICAL_BACKUP);
        // The whole request, nested list included, is encoded into one JSON string.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(agentRequest));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Registers the step as DELETE_LOGICAL_BACKUP_ON_AGENT under the previous action.
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.DELETE_LOGICAL_BACKUP_ON_AGENT)
                .asChildAction(asChildAction)
                .build();
    }
}
