/*
 * Ends the create-restore-point flow by marking both the current action and its parent as DONE.
 * process only sets the two finish-status headers. The constructor passes
 * RequestEventBusRoutes.ACTION_ROUTE_STOP to AbstractFinishActionProcessor along with the shared
 * services, and getNewActionParam labels the step's action as CREATE_RESTORE_POINT_FINISH.
 */
package io.arenadata.adbm.core.camel.restorepoint.processor;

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

@Component("createRestorePointFinishProcessor")
public class CreateRestorePointFinishProcessor extends AbstractFinishActionProcessor {
    protected CreateRestorePointFinishProcessor(final ActionService actionService,
                                                final ActionFactory actionFactory,
                                                final AggregationRepository aggregationRepository,
                                                final CamelContext camelContext) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    /**
     * Nothing is checked here: reaching this step sets DONE for both actions, so any failure has
     * to be raised by an earlier step, such as the archive status check.
     */
    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    /**
     * The finish step gets its own action record, linked to the previous action like the other
     * steps.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_RESTORE_POINT_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
