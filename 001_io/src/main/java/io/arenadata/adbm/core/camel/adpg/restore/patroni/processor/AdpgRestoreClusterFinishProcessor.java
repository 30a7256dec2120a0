/*
 * Closes a Patroni cluster restore by marking both the current action and its parent DONE through
 * exchange headers, and describes an ADPG_RESTORE_CLUSTER_FINISH action record. The finishing
 * itself is left to AbstractFinishActionProcessor, which receives
 * RequestEventBusRoutes.ACTION_ROUTE_STOP from the constructor.
 */
package io.arenadata.adbm.core.camel.adpg.restore.patroni.processor;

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

@Component
public class AdpgRestoreClusterFinishProcessor extends AbstractFinishActionProcessor {

    /**
     * The constructor is protected rather than public; Spring still creates the bean through
     * reflection, while code outside the package and its subclasses cannot call it.
     */
    protected AdpgRestoreClusterFinishProcessor(final ActionService actionService, final ActionFactory actionFactory,
                                                final AggregationRepository aggregationRepository, final CamelContext camelContext) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // Both statuses are fixed to DONE, so this processor reports success only; nothing in it
        // reads the outcome of earlier steps.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_RESTORE_CLUSTER_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
