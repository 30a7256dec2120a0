/*
 * Serializes a Camel Exchange to JSON and rebuilds it. Only headers, properties and route data
 * whose names appear in the injected attribute maps are kept, plus the CamelToEndpoint property.
 * On decode each attribute serves as a TypeReference to turn JSON-loaded values back into typed
 * objects. The header EXCHANGE_BODY_CLASS types the body, so decode fails unless that header was
 * registered and present when encoding. Route data travels in the "ROUTE_DATA_ATTRIBUTE" property
 * as a RouteDataMap keyed by attribute objects and is flattened to attribute names in the JSON.
 */
package io.arenadata.adbm.core.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.core.camel.common.model.attribute.AbstractAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataMap;
import io.arenadata.adbm.core.dto.exchange.EncodeExchangeDto;
import io.arenadata.adbm.core.service.ExchangeEncodeService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.support.DefaultExchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ExchangeEncodeServiceImpl implements ExchangeEncodeService {

    private static final Logger log = LoggerFactory.getLogger(ExchangeEncodeServiceImpl.class);

    /**
     * Properties named here are carried even though they are not in requestAttributeMap; on decode
     * they are restored as Jackson read them, with no type conversion.
     */
    private static final Set<String> EXCHANGE_INTERNAL_PROPERTIES = Set.of("CamelToEndpoint");

    /**
     * Name-to-attribute registries that act as allow-lists: entries whose names are missing are
     * dropped in both directions.
     */
    private final Map<String, HeaderAttribute<?>> headerAttributeMap;
    private final Map<String, RequestAttribute<?>> requestAttributeMap;
    private final Map<String, RouteDataAttribute<?>> routeDataAttributeMap;
    private final ObjectMapper objectMapper;

    @Override
    public String encode(Exchange exchange) {
        Message message = exchange.getIn();

        // Headers and properties are filtered by name only; unregistered ones are silently
        // discarded.
        Map<String, Object> headers = copyKnownAttributes(message.getHeaders(), headerAttributeMap);
        Map<String, Object> properties = copyKnownAttributes(exchange.getAllProperties(), requestAttributeMap);
        EXCHANGE_INTERNAL_PROPERTIES.forEach(propertyName -> {
            // The containsKey check keeps an absent internal property out of the map instead of
            // storing it as null.
            if (exchange.getAllProperties().containsKey(propertyName)) {
                properties.put(propertyName, exchange.getProperty(propertyName));
            }
        });
        Map<String, Object> routeData = copyRouteData(exchange);
        // The body goes in as-is and is serialized by objectMapper along with the maps.
        val exchangeDto = new EncodeExchangeDto(headers, properties, routeData, message.getBody());

        return toJson(exchangeDto);
    }

    @Override
    public Exchange decode(String exchangeData, CamelContext camelContext) {
        EncodeExchangeDto exchangeDto = fromJson(exchangeData);
        DefaultExchange exchange = new DefaultExchange(camelContext);
        if (exchangeDto == null) {
            // A null input string yields an empty exchange with no headers, properties or body.
            return exchange;
        }

        Map<String, Object> headers = exchangeDto.headers().entrySet().stream()
            .filter(headerEntry -> headerAttributeMap.containsKey(headerEntry.getKey()) && headerEntry.getValue() != null)
            .collect(Collectors.toMap(Map.Entry::getKey, entry -> convertValue(entry, headerAttributeMap)));
        Map<String, Object> requestAttributes = exchangeDto.properties().entrySet().stream()
            .filter(propertyEntry -> requestAttributeMap.containsKey(propertyEntry.getKey()))
            .collect(Collectors.toMap(Map.Entry::getKey, entry -> convertValue(entry, requestAttributeMap)));
        Map<String, Object> internalProperties = exchangeDto.properties().entrySet().stream()
            .filter(prop -> EXCHANGE_INTERNAL_PROPERTIES.contains(prop.getKey()))
            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

        // Route data is rebuilt keyed by the registered attribute objects, looked up by the names
        // stored in the JSON.
        RouteDataMap routeDataMap = new RouteDataMap();
        exchangeDto.routeData().entrySet().stream()
            .filter(entry -> routeDataAttributeMap.containsKey(entry.getKey()))
            .forEach(entry -> routeDataMap.put(routeDataAttributeMap.get(entry.getKey()),
                    convertValue(entry, routeDataAttributeMap)));

        // The body class header is mandatory even when the body is null: a missing header throws
        // IllegalArgumentException and an unknown class name throws RuntimeException.
        Class<?> bodyClass = Optional.ofNullable(headers.get(HeaderAttribute.EXCHANGE_BODY_CLASS.getName()))
            .map(className -> {
                try {
                    return Class.forName((String) className);
                } catch (ClassNotFoundException e) {
                    log.error("Failed to found class for name: {}", className, e);
                    throw new RuntimeException(e);
                }
            })
            .orElseThrow(() -> new IllegalArgumentException("Failed to find body class"));

        // A null body stays null; otherwise it is converted to the named class.
        Object body = Optional.ofNullable(exchangeDto.body())
            .map(value -> convertValueInternal(value, bodyClass))
            .orElse(null);

        headers.forEach(exchange.getIn()::setHeader);
        requestAttributes.forEach(exchange::setProperty);
        internalProperties.forEach(exchange::setProperty);
        // The route-data property is always set, even when no route data came through, so later
        // readers find a RouteDataMap.
        exchange.setProperty("ROUTE_DATA_ATTRIBUTE", routeDataMap);
        exchange.getIn().setBody(body);

        return exchange;
    }

    private Map<String, Object> copyKnownAttributes(Map<String, Object> source, Map<String, ? extends AbstractAttribute<?>> knownAttributes) {
        val result = new HashMap<String, Object>();
        source.forEach((name, value) -> {
            if (knownAttributes.containsKey(name)) {
                result.put(name, value);
            }
        });
        return result;
    }

    private Map<String, Object> copyRouteData(Exchange exchange) {
        // Without the property, an empty map is encoded, so the JSON still carries an empty
        // routeData object.
        RouteDataMap routeDataMap = exchange.getProperty("ROUTE_DATA_ATTRIBUTE", RouteDataMap.class);
        if (routeDataMap == null) {
            return Collections.emptyMap();
        }

        Map<String, Object> result = new HashMap<>();
        routeDataMap.forEach((attribute, value) -> {
            String attributeName = attribute.getName();
            if (routeDataAttributeMap.containsKey(attributeName)) {
                result.put(attributeName, value);
            } else {
                // Attributes missing from routeDataAttributeMap are logged at info level and left
                // out of the JSON.
                log.info("{} attribute doesn't exist in route data attribute map. It will be lost", attribute);
            }
        });

        return result;
    }

    private String toJson(EncodeExchangeDto exchangeDto) {
        try {
            return objectMapper.writeValueAsString(exchangeDto);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Couldn't serialize exchange DTO", e);
        }
    }

    private EncodeExchangeDto fromJson(String jsonString) {
        try {
            // Null input returns null, which decode treats as an empty exchange.
            if (jsonString == null) {
                return null;
            }

            return objectMapper.readValue(jsonString, EncodeExchangeDto.class);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Couldn't parse value " + jsonString, e);
        }
    }

    private Object convertValue(Map.Entry<String, Object> entry, Map<String, ? extends AbstractAttribute<?>> map) {
        // The registered attribute is used as the TypeReference for conversion, so a value is
        // rebuilt with that attribute's declared type.
        return convertValueInternal(entry.getValue(), map.get(entry.getKey()));
    }

    /**
     * Jackson's IllegalArgumentException is rethrown as IllegalStateException naming the value and
     * target type.
     */
    private <T> T convertValueInternal(Object value, TypeReference<T> typeReference) {
        try {
            return objectMapper.convertValue(value, typeReference);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("Couldn't convert value " + value + " to " + typeReference, e);
        }
    }

    private Object convertValueInternal(Object value, Class<?> clazz) {
        // The JavaType is built from the raw class, so generic type parameters of the body are not
        // known during conversion.
        JavaType type = objectMapper.getTypeFactory().constructType(clazz);
        try {
            return objectMapper.convertValue(value, type);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("Couldn't convert value " + value + " to " + type, e);
        }
    }
}
