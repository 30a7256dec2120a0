/*
 * Sets up the child exchange that applies a backup config to an external cluster. It copies the
 * archive mode and cluster-restart headers from the parent exchange, along with the timeline and
 * backup config properties. It then resolves which cluster is affected and stores that cluster's
 * enabled feature flags in FEATURE_FLAGS, which GrpcRequestSplitterProcessor later passes into
 * agent request contexts. getNewActionParam records an APPLY_BACKUP_CONFIG action that has
 * children.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;

import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class StartExternalApplyBackupConfigProcessor extends ExternalClusterActionProcessor {
    /**
     * Used only to look up the enabled feature flags for the resolved cluster.
     */
    private final ClusterService clusterService;

    public StartExternalApplyBackupConfigProcessor(ActionService actionService,
                                                   ActionFactory actionFactory,
                                                   AggregationRepository aggregationRepository,
                                                   CamelContext camelContext,
                                                   ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor parentExchangeProcessor,
                           ExchangeProcessor exchangeProcessor) {
        // The parent's values are copied first, so the child exchange carries the same archive
        // mode, restart flag and backup config as the parent.
        copyHeaders(parentExchangeProcessor, exchangeProcessor,
                HeaderAttribute.ARCHIVE_MODE,
                HeaderAttribute.IS_NEED_ADB_CLUSTER_RESTART);
        copyProperties(parentExchangeProcessor, exchangeProcessor,
                RouteDataAttribute.TIMELINE_ID,
                RouteDataAttribute.NEW_BACKUP_CONFIG,
                RouteDataAttribute.BACKUP_CONFIG_ID);

        // The route type may be missing. In that case the comparison below is false, and the id
        // comes from getClusterId.
        val routeType = exchangeProcessor.<RouteType>getNullableProperty(RouteDataAttribute.ROUTE_TYPE);
        // When a cluster is being removed from a group, the explicit TARGET_CLUSTER_ID property is
        // used. Every other route, including one with no route type, resolves the id through the
        // inherited getClusterId.
        val clusterId = RouteType.DELETE_CLUSTER_FROM_GROUP.equals(routeType)
                ? exchangeProcessor.<Integer>getProperty(RequestAttribute.TARGET_CLUSTER_ID)
                : getClusterId(exchangeProcessor);

        // The flags are stored on the child exchange, where they overwrite any FEATURE_FLAGS
        // property it already holds.
        val features = clusterService.getEnabledFeatureFlags(clusterId);
        exchangeProcessor.setProperty(RouteDataAttribute.FEATURE_FLAGS, features);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Unlike the simple processors, this action is created with hasChildren set to true.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
