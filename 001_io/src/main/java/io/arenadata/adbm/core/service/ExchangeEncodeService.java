package io.arenadata.adbm.core.service;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;

/**
 * A string from encode goes back through decode together with a CamelContext. decode builds a new
 * exchange in that context; it does not restore the original instance.
 */
public interface ExchangeEncodeService {
    /**
     * Encode all exchange properties and body to String;
     * @param exchange - camel exchange
     * @return - exchange encoded to base64 string
     */
    String encode(Exchange exchange);

    /**
     * Construct new exchange and fill it properties from encoded exchange
     * @param encodedExchange - base64 encoded exchange
     * @param camelContext - camel context
     * @return - new exchange
     */
    Exchange decode(String encodedExchange, CamelContext camelContext);
}
