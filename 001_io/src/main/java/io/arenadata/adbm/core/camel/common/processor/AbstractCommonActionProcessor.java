/*
 * Creates a new action following the one in the exchange and makes it the exchange's current
 * action. process takes the previous action, resolves the cluster id and asks the subclass for the
 * CreateActionParam. It then creates the action and points the ACTION_ID header and the body at
 * it. After that it runs preProcessAction, the process hook, postProcessAction and saveExchange in
 * that order. On failure it records the execution path with the error flag set and copies the
 * current action id into the error action id header before rethrowing. The cluster id lookups
 * switch to the group cluster id when the IS_CLUSTER_GROUP header is true.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract action processor
 */
public abstract class AbstractCommonActionProcessor extends AbstractBaseActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AbstractCommonActionProcessor.class);

    protected static final String NO_EXCHANGE_FOUND_MESSAGE = "Couldn't find previous exchange";

    public AbstractCommonActionProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * Create new action and send it to the body
     *
     * @param exchange Exchange
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        // Created outside the try so the catch block can still record the execution path.
        final ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        try {
            ActionEntity previousAction = getPreviousAction(exchange, exchangeProcessor);
            final int clusterId = getClusterId(exchangeProcessor);
            final boolean isChildAction = asChildAction(exchangeProcessor);

            CreateActionParam newActionParam = getNewActionParam(previousAction, isChildAction);

            // The IS_LAST_ACTION header is consumed here: it is removed and, when present, its
            // value is passed to the new action's parameters; when absent, the parameters keep
            // their value.
            exchangeProcessor.removeNullableHeader(HeaderAttribute.IS_LAST_ACTION)
                    .ifPresent(newActionParam::setPreviousActionLast);

            ActionEntity newAction = createNewAction(clusterId, previousAction, newActionParam);

            // From here on ACTION_ID names the new action. The previous action's result and status
            // headers are cleared so that only values set during this step remain.
            exchangeProcessor.setHeader(HeaderAttribute.ACTION_ID, newAction.getId());
            exchangeProcessor.removeNullableHeader(HeaderAttribute.CURRENT_ACTION_RESULT);
            exchangeProcessor.removeNullableHeader(HeaderAttribute.CURRENT_ACTION_STATUS);
            exchangeProcessor.setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS, newAction.getClass().getName());
            // The body is switched before the hooks, so they and later route steps see the new
            // action.
            exchange.getIn().setBody(newAction);

            preProcessAction(newAction);

            process(exchangeProcessor);

            postProcessAction(newAction, exchangeProcessor);
            // Runs last, so the stored exchange includes any header changes made by the hook and
            // post-processing.
            saveExchange(exchangeProcessor, newAction, clusterId);

            log.info("Processed action: {}", newAction);
        } catch (Exception e) {
            // When the failure happens after ACTION_ID was replaced, the error action id names the
            // new action; before that, it names the previous one.
            fillExecutionPath(exchangeProcessor, true);
            exchange.getIn().setHeader(
                    HeaderAttribute.ERROR_ACTION_ID.getName(),
                    exchange.getIn().getHeader(HeaderAttribute.ACTION_ID.getName())
            );
            throw e;
        }
    }

    protected void saveExchange(ExchangeProcessor exchangeProcessor, ActionEntity newAction, int clusterId) {
        // Skipped when the EXCHANGE_IS_DELETED header is true; a missing header counts as false.
        if (!exchangeProcessor.getNullableHeader(HeaderAttribute.EXCHANGE_IS_DELETED).orElse(false)) {
            log.debug("Saving exchange {} for action {} to repository",
                    exchangeProcessor.getExchange().getExchangeId(), newAction);
            aggregationRepository.add(clusterId, newAction.getRouteId(), exchangeProcessor.getExchange());
        }
    }

    /**
     * Get previous action
     *
     * @param exchange          Exchange
     * @param exchangeProcessor Exchange processor
     * @return Previous action entity
     */
    protected ActionEntity getPreviousAction(Exchange exchange, ExchangeProcessor exchangeProcessor) {
        // Clears agent round-trip and error headers left by earlier steps. The previous action is
        // the exchange body, which must be an ActionEntity.
        exchangeProcessor.removeNullableHeader(HeaderAttribute.REQUESTS_ARE_RECEIVED_FROM_AGENTS);
        exchangeProcessor.removeNullableHeader(HeaderAttribute.REQUESTS_ARE_SENT_TO_AGENTS);
        exchangeProcessor.removeNullableHeader(HeaderAttribute.ERROR_ACTION_ID);
        return (ActionEntity) exchange.getIn().getBody();
    }

    /**
     * Get cluster identifier
     *
     * @param exchangeProcessor Exchange processor
     * @return Cluster identifier
     */
    protected int getClusterId(ExchangeProcessor exchangeProcessor) {
        final int clusterId;
        // A cluster group uses the group cluster id, otherwise the target id is used. The process
        // method calls this to get the cluster id.
        if (exchangeProcessor.getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP).orElse(false)) {
            clusterId = exchangeProcessor.getProperty(RequestAttribute.GROUP_CLUSTER_ID);
        } else {
            clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        }
        return clusterId;
    }

    /**
     * Get source cluster identifier
     *
     * @param exchangeProcessor Exchange processor
     * @return Source cluster identifier
     */
    protected int getSourceClusterId(ExchangeProcessor exchangeProcessor) {
        // Uses the same group rule as getClusterId but falls back to SOURCE_CLUSTER_ID, so for a
        // cluster group both methods return the group id.
        final int clusterId;
        if (exchangeProcessor.getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP).orElse(false)) {
            clusterId = exchangeProcessor.getProperty(RequestAttribute.GROUP_CLUSTER_ID);
        } else {
            clusterId = exchangeProcessor.getProperty(RequestAttribute.SOURCE_CLUSTER_ID);
        }
        return clusterId;
    }

    /**
     * Get action param
     *
     * @param previousAction Previous action entity
     * @param isChildAction  Whether the new action is a child action
     * @return Create action param
     */
    protected abstract CreateActionParam getNewActionParam(ActionEntity previousAction,
                                                           boolean isChildAction);
}
