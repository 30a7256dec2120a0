/*
 * Base for action steps whose own processing is empty. Subclasses supply only getNewActionParam,
 * so the inherited flow creates the action and the exchange is left as it was.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;

/**
 * A step that only creates its action, e.g. the parent action of a child flow, which finishes it.
 */
public abstract class EmptyBodyActionProcessor extends AbstractCommonActionProcessor {

    protected EmptyBodyActionProcessor(ActionService actionService,
                                       ActionFactory actionFactory,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
    }
}
