/*
 * Runs an action against a cluster other than the one the route targets. The Exchange entry point
 * creates the new action for the cluster in the EXTERNAL_CLUSTER_ID header, puts it in the body,
 * and runs pre-processing, the main step and post-processing. It then stores the exchange in the
 * aggregation repository under the external cluster, unless the exchange was marked deleted. The
 * main step keeps a copy of the exchange as the parent and rebuilds the real exchange with only a
 * few route attributes and headers, then hands both to the subclass. copyHeaders and
 * copyProperties let subclasses carry further values over from the parent copy.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;

@Slf4j
public abstract class ExternalClusterActionProcessor extends AbstractCommonActionProcessor {
    public ExternalClusterActionProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    public void process(Exchange exchange) {
        try {
            ActionEntity previousAction = (ActionEntity) exchange.getIn().getBody();
            ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
            // The header is removed so it does not travel into later steps; if it is missing, the
            // step fails with IllegalArgumentException.
            int externalClusterId = exchangeProcessor.removeNullableHeader(HeaderAttribute.EXTERNAL_CLUSTER_ID)
                    .orElseThrow(() -> new IllegalArgumentException("External clusterId must be set for this action"));
            boolean isChildAction = asChildAction(exchangeProcessor);
            CreateActionParam newActionParam = getNewActionParam(previousAction, isChildAction);
            ActionEntity externalAction = createNewAction(externalClusterId, previousAction, newActionParam);
            // Set explicitly, so that the aggregation key below and the TARGET_CLUSTER_ID of the
            // rebuilt exchange both use the external cluster.
            externalAction.setClusterId(externalClusterId);
            // The body must hold the new action before the main step runs, because that step reads
            // the action from the body.
            exchange.getIn().setBody(externalAction);
            preProcessAction(externalAction);
            process(exchangeProcessor);
            postProcessAction(externalAction, exchangeProcessor);
            // A missing flag counts as false, so the exchange is stored unless it was explicitly
            // marked deleted.
            if (!exchangeProcessor.getNullableHeader(HeaderAttribute.EXCHANGE_IS_DELETED).orElse(false)) {
                aggregationRepository.add(externalAction.getClusterId(), externalAction.getRouteId(), exchange);
            }
            log.info("Processed action: {}", externalAction);
        } catch (Exception e) {
            exchange.getIn().setHeader(HeaderAttribute.ERROR_ACTION_ID.getName(),
                    exchange.getIn().getHeader(HeaderAttribute.ACTION_ID.getName()));
            throw e;
        }
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        Exchange exchange = exchangeProcessor.getExchange();
        // The copy is taken before the rebuild, so the parent keeps all the original headers and
        // properties.
        Exchange parentExchange = exchange.copy();
        ExchangeProcessor parentExchangeProcessor = new ExchangeProcessor(parentExchange);
        // The route's original target cluster is kept as INITIAL_CLUSTER_ID, while
        // TARGET_CLUSTER_ID becomes the external cluster.
        int initialClusterId = parentExchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        ActionEntity newAction = (ActionEntity) exchange.getIn().getBody();
        ExchangeDto newExchangeDto = new ExchangeDto();
        newExchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, newAction.getClusterId());
        newExchangeDto.setRouteAttribute(RouteDataAttribute.INITIAL_CLUSTER_ID, initialClusterId);
        newExchangeDto.setRouteAttribute(RouteDataAttribute.ADB_VERSION,
                parentExchangeProcessor.getProperty(RouteDataAttribute.ADB_VERSION));
        newExchangeDto.setRouteAttribute(RouteDataAttribute.FEATURE_FLAGS,
                parentExchangeProcessor.getProperty(RouteDataAttribute.FEATURE_FLAGS));
        newExchangeDto.setHeader(HeaderAttribute.ACTION_ID, newAction.getId());
        newExchangeDto.setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS, newAction.getClass().getName());
        newExchangeDto.setHeader(HeaderAttribute.EXECUTION_PATH,
                parentExchangeProcessor.getHeader(HeaderAttribute.EXECUTION_PATH));
        // After this the exchange holds only the values set above; anything else survives only in
        // the parent copy.
        reInitExchange(exchange, newExchangeDto, newAction);

        process(parentExchangeProcessor, new ExchangeProcessor(exchange));
    }

    protected abstract void process(ExchangeProcessor parentExchangeProcessor, ExchangeProcessor exchangeProcessor);

    /**
     * All properties are removed and the headers are replaced with the DTO's headers, or with
     * none. Then the route attributes, the ROUTE_DATA_ATTRIBUTE property and the body are set.
     */
    private void reInitExchange(Exchange exchange, ExchangeDto exchangeDto, Object body) {
        Map<String, Object> headers = new HashMap<>();
        exchange.getProperties().keySet().forEach(exchange::removeProperty);
        Optional.ofNullable(exchangeDto.getHeaders()).ifPresent(headers::putAll);
        exchange.getIn().setHeaders(headers);
        Optional.ofNullable(exchangeDto.getRouteAttributes())
                .ifPresent(map -> map.forEach(exchange::setProperty));
        exchange.setProperty("ROUTE_DATA_ATTRIBUTE", exchangeDto.getRouteDataAttributes());
        exchange.getIn().setBody(body);
    }

    /**
     * Only headers present on the parent are copied; a header missing on the parent leaves the
     * target's value as it is rather than clearing it.
     */
    protected void copyHeaders(ExchangeProcessor parentExchangeProcessor,
                               ExchangeProcessor exchangeProcessor,
                               HeaderAttribute<?>... headerAttributes) {
        for (HeaderAttribute<?> headerAttribute : headerAttributes) {
            if (parentExchangeProcessor.getNullableHeader(headerAttribute).isPresent()) {
                exchangeProcessor.setHeader(headerAttribute, parentExchangeProcessor.getHeader(headerAttribute));
            }
        }
    }

    /**
     * The same rule applies to properties: one that is null on the parent is skipped.
     */
    protected void copyProperties(ExchangeProcessor parentExchangeProcessor,
                                  ExchangeProcessor exchangeProcessor,
                                  RouteDataAttribute<?>... routeDataAttributes) {
        for (RouteDataAttribute<?> routeProperty : routeDataAttributes) {
            if (parentExchangeProcessor.getNullableProperty(routeProperty) != null) {
                exchangeProcessor.setProperty(routeProperty, parentExchangeProcessor.getProperty(routeProperty));
            }
        }
    }
}
