/*
 * Adds an action node for restoring a plain PostgreSQL cluster, in the same shape as the Patroni
 * variant. It relies on EmptyBodyActionProcessor for processing and only decides the action
 * parameters: type ADPG_RESTORE_PURE_POSTGRES_CLUSTER, the previous action, the child nesting
 * flag, and a marker that the action has child actions.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgRestorePurePostgresClusterProcessor extends EmptyBodyActionProcessor {
    public AdpgRestorePurePostgresClusterProcessor(ActionService actionService,
                                                   ActionFactory actionFactory,
                                                   AggregationRepository aggregationRepository,
                                                   CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * Only the action type differs from the Patroni processor. The previous-action link, child
     * nesting and hasChildren flag are built the same way.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction,
                                                  boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_RESTORE_PURE_POSTGRES_CLUSTER)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
