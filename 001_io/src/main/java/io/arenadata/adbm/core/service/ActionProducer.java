/*
 * Declares one void operation, so the caller gets no handle on what it starts; it receives the
 * saved action, its ExchangeDto payload, the RouteType and a CommonEndpointRequestBuilder.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.camel.common.model.endpoint.CommonEndpointRequestBuilder;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

/**
 * Starts the flow of a saved root action.
 */
public interface ActionProducer {
    void produce(CommonEndpointRequestBuilder endpointRequestBuilder, ActionEntity action, ExchangeDto exchangeDto, RouteType routeType);
}
