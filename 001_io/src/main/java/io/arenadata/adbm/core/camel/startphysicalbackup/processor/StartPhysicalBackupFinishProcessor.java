/*
 * Sets the final statuses of a start physical backup run from the result header written earlier in
 * the flow, as the parent and current action finish status headers. The base class gets
 * ActionService, ActionFactory, the aggregation repository, the Camel context and the stop route
 * constant. getNewActionParam supplies the START_PHYSICAL_BACKUP_FINISH action type it works with.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.StartPhysicalBackupResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import java.util.List;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("startPhysicalBackupFinishProcessor")
public class StartPhysicalBackupFinishProcessor extends AbstractFinishActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(StartPhysicalBackupFinishProcessor.class);

    public StartPhysicalBackupFinishProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext) {
        // The stop route constant is passed to the base class here, and this class never reads it
        // itself.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The enum is compared with ==, so a missing header (null) matches no branch and ends in
        // FAILED instead of throwing.
        final StartPhysicalBackupResult startPhysicalBackupResult = exchangeProcessor.getHeader(HeaderAttribute.START_BACKUP_ACTION_RESULT);
        if (startPhysicalBackupResult == StartPhysicalBackupResult.SUCCESS) {
            // On success the parent status is not simply DONE: checkForFailedActions gets the body
            // action and the UPDATE_PHYSICAL_BACKUP_STATUS type, which is the type
            // UpdatePhysicalBackupStatusProcessor creates. The body must be an ActionEntity here,
            // or the cast fails.
            final ActionStatus actionStatus = checkForFailedActions((ActionEntity) exchangeProcessor.getBody(),
                    List.of(ActionType.UPDATE_PHYSICAL_BACKUP_STATUS));
            exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, actionStatus);
            exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        } else if (startPhysicalBackupResult == StartPhysicalBackupResult.STOPPED) {
            exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.STOPPED);
            exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.STOPPED);
        } else {
            // Every other result, including FAILURE and TERMINATING from
            // StartPhysicalBackupPostProcessor, marks both actions FAILED.
            exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.FAILED);
            exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.FAILED);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.START_PHYSICAL_BACKUP_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
