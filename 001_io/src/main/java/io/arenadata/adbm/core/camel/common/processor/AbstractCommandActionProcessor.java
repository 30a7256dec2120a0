/*
 * Adds no behaviour of its own. It forwards the four dependencies to
 * AbstractCommonActionProcessor, which gives command steps a shared base type.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;

/**
 * A step that prepares an EXECUTE_COMMAND agent request; its action finishes with the answers.
 */
public abstract class AbstractCommandActionProcessor extends AbstractCommonActionProcessor {

    /**
     * Nothing is stored here; every dependency goes straight to the parent constructor.
     */
    protected AbstractCommandActionProcessor(ActionService actionService,
                                             ActionFactory actionFactory,
                                             AggregationRepository aggregationRepository,
                                             CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }
}
