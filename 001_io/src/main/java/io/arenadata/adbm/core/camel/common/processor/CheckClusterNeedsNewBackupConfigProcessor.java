/*
 * Looks up the target cluster and negates its backup-config-valid flag, writing the result as a
 * string header for the route to branch on. The step's action type is CHECK_BACKUP_CONFIG.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * ROUTE_OPERATION_RESULT is "true" when the cluster's backup config no longer fits the cluster
 * (backup_config_valid is false, e.g. its primary segment count changed), so a new one must be
 * applied first; "false" otherwise.
 */
@Component
public class CheckClusterNeedsNewBackupConfigProcessor extends SimpleActionProcessor {
    private final ClusterService clusterService;

    public CheckClusterNeedsNewBackupConfigProcessor(ActionService actionService,
                                                     ActionFactory actionFactory,
                                                     AggregationRepository aggregationRepository,
                                                     CamelContext camelContext,
                                                     ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // If the property yields null, unboxing it to int throws NullPointerException.
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        boolean needsNewBackupConfig = !clusterService.get(clusterId).isBackupConfigValid();
        // Stored as text rather than as a Boolean, so route conditions must compare strings.
        exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(needsNewBackupConfig));
    }

    /**
     * A plain action linked to the previous one, with asChildAction passed through and hasChildren
     * unset.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
