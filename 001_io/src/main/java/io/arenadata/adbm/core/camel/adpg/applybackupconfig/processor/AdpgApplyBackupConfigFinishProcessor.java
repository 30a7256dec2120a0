/*
 * Closes the apply-backup-config child flow. The constructor passes ACTION_ROUTE_STOP to the base
 * class, process marks this step and its parent DONE through two headers, and getNewActionParam
 * describes the finish action linked to the action before it. process reads no exchange
 * properties, so it does not depend on data from earlier steps.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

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
 * Last step of the ADPG apply-backup-config flow: it and its parent end DONE.
 */
@Component
public class AdpgApplyBackupConfigFinishProcessor extends AbstractFinishActionProcessor {

    public AdpgApplyBackupConfigFinishProcessor(ActionService actionService,
                                                ActionFactory actionFactory,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext) {
        // Unlike the other processors here, this one hands the base class an event-bus route,
        // ACTION_ROUTE_STOP.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both statuses are fixed to DONE, so this step never sets a failure status itself.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Leaves hasChildren at the builder's default, unlike AdpgApplyBackupConfigProcessor,
        // which opens the flow this step ends. asChildAction is passed through unchanged.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_APPLY_BACKUP_CONFIG_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
