/*
 * Closes the retry-restore child flow. The step checks nothing and always marks both its own
 * action and the RETRY_RESTORE parent opened by RetryRestoreProcessor as DONE through
 * finish-status headers.
 */
package io.arenadata.adbm.core.camel.restore.retry.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Last step of the retry-restore flow: it and its RETRY_RESTORE parent are DONE once the cluster
 * was recovered.
 */
@Component
public class RetryRestoreFinishProcessor extends AbstractFinishActionProcessor {

    public RetryRestoreFinishProcessor(ActionService actionService,
                                       ActionFactory actionFactory,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext) {
        // ACTION_ROUTE_STOP is the event-bus route handed to the finishing superclass, alongside
        // the usual services.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // No outcome is inspected: whenever this step runs, both statuses are DONE. Any failure
        // therefore has to stop the route before it gets here.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    /**
     * A plain step action, without hasChildren, chained after previousAction as
     * RETRY_RESTORE_FINISH.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RETRY_RESTORE_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
