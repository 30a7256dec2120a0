/*
 * Refreshes the stored status and internal version of the target cluster. process drops the
 * database info held for the cluster under CommandType.SQL and reads it again through the same
 * service. It hands that info, with the loaded cluster entity, to the cluster service, which
 * updates both. getNewActionParam files the step as APPLY_BACKUP_CONFIG_UPDATE_CLUSTER_VERSION.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import ADBM.agent.CommandType;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.ClusterService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Reads the cluster's state and version afresh from its dispatcher agent and stores them.
 */
@Component
public class UpdateClusterVersionProcessor extends SimpleActionProcessor {
    private final AgentServerInfoService agentServerInfoService;
    private final ClusterService clusterService;

    public UpdateClusterVersionProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext,
                                         AgentServerInfoService agentServerInfoService,
                                         ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.agentServerInfoService = agentServerInfoService;
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // The reset must come before getDatabaseInfo below. With the calls swapped, the read would
        // run against the info held before this step.
        agentServerInfoService.resetDatabaseInfo(clusterId, CommandType.SQL);
        // The cluster is loaded and the info fetched as arguments of this one call, both for the
        // id from TARGET_CLUSTER_ID. Both use CommandType.SQL, so the read matches the reset.
        clusterService.updateStatusAndInternalVersion(clusterService.get(clusterId),
                agentServerInfoService.getDatabaseInfo(clusterId, CommandType.SQL));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_UPDATE_CLUSTER_VERSION)
                .asChildAction(asChildAction)
                .build();
    }
}
