/*
 * Collects the inputs of a flow, keyed by attribute. Header and request attributes are stored
 * under their names in plain maps, while route data goes into a RouteDataMap keyed by the
 * attribute itself. The setters do not check the value against the attribute's type parameter.
 */
package io.arenadata.adbm.core.api.common.dto;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataMap;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * What a flow starts with: headers and request attributes by name, and route data.
 */
@Data
public class ExchangeDto {
    /**
     * The maps are final and initialized here, so Lombok generates only getters for them. Setting
     * the same attribute twice overwrites the earlier value.
     */
    private final Map<String, Object> headers = new HashMap<>();
    private final Map<String, Object> routeAttributes = new HashMap<>();
    private final RouteDataMap routeDataAttributes = new RouteDataMap();

    public void setHeader(HeaderAttribute<?> attribute, Object value) {
        headers.put(attribute.getName(), value);
    }

    public void setRouteAttribute(RequestAttribute<?> attribute, Object value) {
        routeAttributes.put(attribute.getName(), value);
    }

    public void setRouteAttribute(RouteDataAttribute<?> attribute, Object value) {
        routeDataAttributes.put(attribute, value);
    }
}
