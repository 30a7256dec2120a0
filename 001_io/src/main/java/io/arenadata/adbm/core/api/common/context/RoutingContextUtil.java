/*
 * Decodes URL-encoded path and query values as UTF-8.
 */
package io.arenadata.adbm.core.api.common.context;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class RoutingContextUtil {

    private RoutingContextUtil() {
    }

    public static int urlDecodeId(String value) {
        // A null or non-numeric value throws NumberFormatException. For example, "4%32" decodes to
        // "42" and parses, while "abc" throws.
        return Integer.parseInt(urlDecode(value));
    }

    /**
     * Null stays null.
     */
    public static String urlDecode(String value) {
        return value == null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
