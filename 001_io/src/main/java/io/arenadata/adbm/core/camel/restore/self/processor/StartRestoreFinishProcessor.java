/*
 * Closes a restore route. process sets the restore record named by route data RESTORE_ID to DONE,
 * puts DONE in the current action's finish header, and takes the parent's finish status from
 * checkForFailedActions applied to the action entity in the body. getNewActionParam describes the
 * START_RESTORE_FINISH action for this step. The AbstractFinishActionProcessor base receives
 * ACTION_ROUTE_STOP along with the shared services.
 */
package io.arenadata.adbm.core.camel.restore.self.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Last step of a restore: the restore record becomes DONE, the restore action DONE, or WARNING when
 * one of its steps failed or warned.
 */
@Component
public class StartRestoreFinishProcessor extends AbstractFinishActionProcessor {
    /**
     * Only sets the restore record's status; the action statuses travel as exchange headers
     * instead.
     */
    private final RestoreService restoreService;

    public StartRestoreFinishProcessor(ActionService actionService,
                                       ActionFactory actionFactory,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext,
                                       RestoreService restoreService) {
        // ACTION_ROUTE_STOP is the route argument handed to the base class; the other arguments
        // pass through unchanged.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.restoreService = restoreService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The record is updated before any header is set, so if updateStatus throws, no finish
        // status reaches the exchange.
        restoreService.updateStatus(exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID), RestoreStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        // The body must be an ActionEntity, or the cast throws ClassCastException. Unlike the
        // current action, the parent gets no fixed DONE but whatever checkForFailedActions derives
        // from that entity.
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS,
                checkForFailedActions((ActionEntity) exchangeProcessor.getBody()));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Links the new START_RESTORE_FINISH action to previousAction and passes asChildAction
        // through as the caller chose.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.START_RESTORE_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
