/*
 * Base for steps whose action starts and ends inside one processor call. Subclasses implement only
 * process and getNewActionParam, and postProcessAction closes the action.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;

/**
 * A step that does its work in the core: its action is finished right after processing, with
 * CURRENT_ACTION_RESULT and CURRENT_ACTION_STATUS (default DONE) when the step set them.
 */
public abstract class SimpleActionProcessor extends AbstractCommonActionProcessor {

    protected SimpleActionProcessor(ActionService actionService,
                                    ActionFactory actionFactory,
                                    AggregationRepository aggregationRepository,
                                    CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void postProcessAction(ActionEntity currentAction, ExchangeProcessor processor) {
        fillExecutionPath(processor);
        // A step that sets neither header ends DONE with the result its action already had. By
        // setting CURRENT_ACTION_STATUS or CURRENT_ACTION_RESULT, process can choose another
        // status or result.
        finishAction(currentAction,
                processor.getNullableHeader(HeaderAttribute.CURRENT_ACTION_STATUS).orElse(ActionStatus.DONE),
                processor.getNullableHeader(HeaderAttribute.CURRENT_ACTION_RESULT).orElse(currentAction.getResult()));
    }
}
