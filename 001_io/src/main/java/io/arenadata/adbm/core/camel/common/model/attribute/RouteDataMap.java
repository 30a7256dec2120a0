package io.arenadata.adbm.core.camel.common.model.attribute;

import java.util.HashMap;

/**
 * The route data of an exchange, kept as the exchange property RouteDataAttribute
 * ROUTE_DATA_ATTRIBUTE_NAME.
 */
public class RouteDataMap extends HashMap<RouteDataAttribute<?>, Object> {
}
