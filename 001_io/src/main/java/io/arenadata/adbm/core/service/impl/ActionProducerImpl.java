/*
 * Turns an action and its ExchangeDto into a Camel exchange. Headers, route attributes and route
 * data are copied onto a DefaultExchange, the action id and body class are added as headers, and a
 * shared ProducerTemplate dispatches the exchange to the endpoint the builder produces.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.endpoint.CommonEndpointRequestBuilder;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionProducer;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.support.DefaultExchange;
import org.springframework.stereotype.Service;

/**
 * Builds the flow's exchange from the ExchangeDto, with the root action as its body, and sends it
 * to the endpoint without waiting for the flow.
 */
@Service
public class ActionProducerImpl implements ActionProducer {
    private final CamelContext camelContext;
    private final ProducerTemplate producerTemplate;

    public ActionProducerImpl(CamelContext camelContext) {
        this.camelContext = camelContext;
        // One template is created for the service and reused for every send rather than created
        // per call.
        this.producerTemplate = camelContext.createProducerTemplate();
    }

    @Override
    public void produce(CommonEndpointRequestBuilder endpointRequestBuilder, ActionEntity action,
                        ExchangeDto exchangeDto, RouteType routeType) {
        Exchange exchange = new DefaultExchange(camelContext);
        // setHeaders replaces the whole header map, so it must run before the two headers set
        // below or they would be dropped.
        exchange.getIn().setHeaders(exchangeDto.getHeaders());
        // Route attributes become separate exchange properties, while all route data attributes
        // travel together under one property name.
        exchangeDto.getRouteAttributes().forEach(exchange::setProperty);
        exchange.setProperty(RouteDataAttribute.ROUTE_DATA_ATTRIBUTE_NAME, exchangeDto.getRouteDataAttributes());
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_ID, action.getId());
        exchangeProcessor.setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS, ActionEntity.class.getName());
        exchange.getIn().setBody(action);
        // The future that asyncSend returns is not kept, so failures in the flow do not reach the
        // caller of produce.
        producerTemplate.asyncSend(endpointRequestBuilder.buildEndpoint(), exchange);
    }
}
