/*
 * Adapts the common action processor for direct routes that wait for agent responses. The previous
 * action is loaded by the ACTION_ID header instead of read from the body. The exchange is never
 * stored, and postProcessAction, which cannot be overridden, finishes the action right after the
 * hook, using the CURRENT_ACTION_RESULT and CURRENT_ACTION_STATUS headers when they are set.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract action processor for direct route with listening agent response
 */
public abstract class AbstractDirectResponseListenerActionProcessor extends AbstractCommonActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AbstractDirectResponseListenerActionProcessor.class);

    public AbstractDirectResponseListenerActionProcessor(ActionService actionService,
                                                         ActionFactory actionFactory,
                                                         AggregationRepository aggregationRepository,
                                                         CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected ActionEntity getPreviousAction(Exchange exchange, ExchangeProcessor exchangeProcessor) {
        // Unlike the parent, this leaves the body unread and does not remove the agent round-trip
        // or error action id headers.
        return actionService.get(exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID));
    }

    /**
     * Left empty, so process never adds this route's exchange to the aggregation repository.
     */
    @Override
    protected void saveExchange(ExchangeProcessor exchangeProcessor, ActionEntity newAction, int clusterId) {

    }

    @Override
    protected final void postProcessAction(final ActionEntity currentAction, final ExchangeProcessor processor) {
        fillExecutionPath(processor);
        // The common process clears both headers before the hook, so only values the hook sets
        // count. A result without a status finishes the action as DONE, and no result finishes it
        // without one.
        processor.getNullableHeader(HeaderAttribute.CURRENT_ACTION_RESULT)
                .ifPresentOrElse(
                        result -> finishAction(currentAction,
                                processor.getNullableHeader(HeaderAttribute.CURRENT_ACTION_STATUS)
                                        .orElse(ActionStatus.DONE),
                                result),
                        () -> finishAction(currentAction));
    }
}
