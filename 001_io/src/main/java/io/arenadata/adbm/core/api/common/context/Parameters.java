/*
 * Reads one query parameter, URL-decodes it and converts it with a parser supplied by the caller.
 * Both public methods funnel into parse, so null handling and error wrapping are the same
 * everywhere.
 */
package io.arenadata.adbm.core.api.common.context;

import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.vertx.core.MultiMap;
import io.vertx.ext.web.RoutingContext;

import java.util.function.Function;

/**
 * Query parameters: absent ones give null, malformed ones a BadRequestException.
 */
public final class Parameters {

    private Parameters() {
    }

    /**
     * A date-time given as epoch milliseconds.
     */
    public static Long getDateTimeMs(MultiMap queryParams, String name) {
        return parse(name, RoutingContextUtil.urlDecode(queryParams.get(name)), Long::parseLong);
    }

    public static <T> T parseQueryParameter(RoutingContext context, String name, Function<String, T> parser) {
        return parse(name, RoutingContextUtil.urlDecode(context.queryParams().get(name)), parser);
    }

    private static <T> T parse(String name, String value, Function<String, T> parser) {
        // An absent parameter is not an error, so callers must handle null; for example, a missing
        // dateTime.from gives a null lower bound.
        if (value == null) {
            return null;
        }
        try {
            return parser.apply(value);
        } catch (RuntimeException e) {
            throw new BadRequestException("Couldn't parse queryParameter " + name + " for value " + value);
        }
    }
}
