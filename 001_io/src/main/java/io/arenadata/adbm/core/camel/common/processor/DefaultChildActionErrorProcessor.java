/*
 * Base for child-flow error handlers: it fails just the action that raised the error and lets a
 * subclass decide, in processParentAction, what its parent does next. Unlike its superclass, it
 * does not walk further up, does not report to a job and sets no ACTION_ID or EXCHANGE_BODY_CLASS
 * header; it only puts the failed action into the body.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.vertx.core.Vertx;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;

/**
 * Error handling of a child flow that may let its parent go on: only the failed action is failed,
 * and its parent is handed to processParentAction.
 */
public abstract class DefaultChildActionErrorProcessor extends DefaultActionErrorProcessor {

    protected DefaultChildActionErrorProcessor(ActionService actionService,
                                               Vertx vertx,
                                               JobService jobService,
                                               String hostname,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        // A missing exception still gives a result, with the "Unknown error" message.
        failAction(currentAction, getErrorResult(exchangeProcessor.getExchange().getProperty(Exchange.EXCEPTION_CAUGHT, Exception.class)));
        // The hook is skipped for a root action, and also when the parent id loads nothing,
        // because map turns a null lookup into empty.
        Optional.ofNullable(currentAction.getParentId())
                .map(actionService::get)
                .ifPresent(parentAction -> processParentAction(exchangeProcessor, currentAction, parentAction));
        exchangeProcessor.getExchange().getIn().setBody(currentAction);
    }

    /**
     * Receives the failed child, already saved as FAILED, and its freshly loaded parent.
     */
    protected abstract void processParentAction(ExchangeProcessor exchangeProcessor,
                                                ActionEntity errorAction,
                                                ActionEntity parentAction);
}
