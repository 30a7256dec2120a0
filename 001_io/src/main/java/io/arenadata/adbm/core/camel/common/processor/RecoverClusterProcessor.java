/*
 * Supplies only the parameters of a RECOVER_ADB_CLUSTER parent action; the rest of the step,
 * including how its exchange body is handled, comes from EmptyBodyActionProcessor.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Parent action of the child flow that brings the restored cluster back up (RECOVER_ADB_CLUSTER).
 */
@Component
public class RecoverClusterProcessor extends EmptyBodyActionProcessor {

    public RecoverClusterProcessor(ActionService actionService,
                                   ActionFactory actionFactory,
                                   AggregationRepository aggregationRepository,
                                   CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // hasChildren(true) marks the action as the parent of the recovery flow. Whether it is
        // itself a child depends on the asChildAction value the base class passes in.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RECOVER_ADB_CLUSTER)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
