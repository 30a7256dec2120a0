/*
 * Final step of a logical restore. The base finish processor, given the
 * CREATE_LOGICAL_RESTORE_FINISH type, calls finish, which has nothing left to compute.
 */
package io.arenadata.adbm.core.camel.logicalbackup.restore.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.common.AbstractLogicalFinishProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Ends a logical restore the agent has done.
 */
@Component
public class CreateLogicalRestoreFinishProcessor extends AbstractLogicalFinishProcessor {

    public CreateLogicalRestoreFinishProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext, ActionType.CREATE_LOGICAL_RESTORE_FINISH);
    }

    @Override
    protected Object finish(ExchangeProcessor exchangeProcessor) {
        // A restore produces no result value, so null is returned; the restore record itself was
        // already stored by the start step.
        return null;
    }
}
