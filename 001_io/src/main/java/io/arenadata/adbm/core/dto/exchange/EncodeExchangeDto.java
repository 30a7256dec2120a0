/*
 * Record bundling header, property and route-data maps with an untyped body for encoding.
 */
package io.arenadata.adbm.core.dto.exchange;

import java.util.Map;

public record EncodeExchangeDto(
        Map<String, Object> headers,
        Map<String, Object> properties,
        Map<String, Object> routeData,
        Object body) {
}
