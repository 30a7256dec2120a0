/*
 * Wraps one exchange so callers read and write it through typed attribute keys instead of raw
 * names. Headers live on the in message, request attributes are plain exchange properties under
 * the attribute name, and route data sits in one RouteDataMap stored as a single property. The
 * wrapper holds no state of its own, so several wrappers on one exchange see the same values.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataMap;

import java.util.Optional;

import org.apache.camel.Exchange;

/**
 * Typed access to an exchange: headers by HeaderAttribute, request attributes as exchange
 * properties and route data in the RouteDataMap property.
 */
@SuppressWarnings("unchecked")
public class ExchangeProcessor {
    private final Exchange exchange;

    public ExchangeProcessor(Exchange exchange) {
        this.exchange = exchange;
    }

    public Exchange getExchange() {
        return exchange;
    }

    public Object getBody() {
        return exchange.getIn().getBody();
    }

    public <T> T getHeader(HeaderAttribute<T> attribute) {
        // The cast is unchecked: a value of another type fails with ClassCastException only where
        // the caller uses it. An absent header gives null, which throws when unboxed into a
        // primitive.
        return (T) exchange.getIn().getHeader(attribute.getName());
    }

    public <T> Optional<T> getNullableHeader(HeaderAttribute<T> attribute) {
        return Optional.ofNullable(getHeader(attribute));
    }

    public void setHeader(HeaderAttribute<?> attribute, Object value) {
        exchange.getIn().setHeader(attribute.getName(), value);
    }

    public <T> Optional<T> removeNullableHeader(HeaderAttribute<T> attribute) {
        // Returns the removed value, or empty when the header was not set.
        return Optional.ofNullable((T) exchange.getIn().removeHeader(attribute.getName()));
    }

    public <T> T getProperty(RequestAttribute<T> attribute) {
        return (T) exchange.getProperty(attribute.getName());
    }

    public <T> Optional<T> getNullableProperty(RequestAttribute<T> attribute) {
        return Optional.ofNullable(getProperty(attribute));
    }

    public void setProperty(RequestAttribute<?> attribute, Object value) {
        exchange.setProperty(attribute.getName(), value);
    }

    public <T> T getProperty(RouteDataAttribute<T> attribute) {
        return (T) getRouteDataMap().get(attribute);
    }

    /**
     * Unlike the request-attribute overload, this returns the raw value, which is null when
     * absent.
     */
    public <T> T getNullableProperty(RouteDataAttribute<T> attribute) {
        return getProperty(attribute);
    }

    public void setProperty(RouteDataAttribute<?> attribute, Object value) {
        getRouteDataMap().put(attribute, value);
    }

    public <T> T removeProperty(RouteDataAttribute<T> attribute) {
        return (T) getRouteDataMap().remove(attribute);
    }

    private RouteDataMap getRouteDataMap() {
        // The map is created on first use and stored back, so later reads and writes, also from
        // other wrappers, share the same map.
        RouteDataMap routeDataMap = exchange.getProperty(RouteDataAttribute.ROUTE_DATA_ATTRIBUTE_NAME, RouteDataMap.class);
        if (routeDataMap == null) {
            routeDataMap = new RouteDataMap();
            exchange.setProperty(RouteDataAttribute.ROUTE_DATA_ATTRIBUTE_NAME, routeDataMap);
        }
        return routeDataMap;
    }
}
