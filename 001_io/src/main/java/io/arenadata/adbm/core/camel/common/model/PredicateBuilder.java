/*
 * Static factories for Camel predicates over typed exchange headers and properties; each
 * evaluation wraps the exchange in a new ExchangeProcessor and keeps no state between calls.
 */
package io.arenadata.adbm.core.camel.common.model;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;

import java.util.Objects;

import org.apache.camel.Predicate;

public final class PredicateBuilder {

    public static Predicate equals(HeaderAttribute<?> attribute, Object value) {
        // Objects.equals treats a missing header as null, so equals(attribute, null) matches an
        // exchange without it.
        return exchange -> Objects.equals(new ExchangeProcessor(exchange).getHeader(attribute), value);
    }

    public static Predicate nonNull(HeaderAttribute<?> attribute) {
        return exchange -> new ExchangeProcessor(exchange).getHeader(attribute) != null;
    }

    public static Predicate nonNull(RouteDataAttribute<?> attribute) {
        return exchange -> new ExchangeProcessor(exchange).getProperty(attribute) != null;
    }

    private PredicateBuilder() {
    }
}
