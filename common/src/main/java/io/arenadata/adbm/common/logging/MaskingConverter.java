/*
 * Extends the logback message converter. It first renders the message as usual; then, only for
 * events carrying the confidential marker, it runs a regex over the text and rewrites each secret
 * value while keeping its name and separator. The marker check walks the event's marker list. mask
 * is static and package-visible and takes any string.
 */
package io.arenadata.adbm.common.logging;

import ch.qos.logback.classic.pattern.MessageConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Logback converter for the message of an event. Messages logged with
 * {@link #CONFIDENTIAL_MARKER} may hold commands and configurations with secrets; in them the value
 * of every setting whose name speaks of a password, secret, key or token is replaced by
 * {@value #MASK}. Other messages are written unchanged. Used in a logback configuration as
 * {@code <conversionRule conversionWord="msg" converterClass="io.arenadata.adbm.common.logging.MaskingConverter"/>}.
 */
public class MaskingConverter extends MessageConverter {
    /**
     * An event counts as confidential if any of its markers is, or references, this marker.
     */
    public static final Marker CONFIDENTIAL_MARKER = MarkerFactory.getMarker("CONFIDENTIAL");

    static final String MASK = "*****";

    /**
     * A name (option, variable, JSON or toString field) that contains one of the secret words,
     * then "=" or ":" and an optional quote, then the value up to a quote, space, comma or
     * closing bracket. Covers e.g. {@code --repo1-s3-key-secret=abc}, {@code PGPASSWORD=abc},
     * {@code "password":"abc"}, {@code keySecret=abc} and {@code aws_secret_access_key: abc}.
     */
    private static final Pattern SECRET_PATTERN = Pattern.compile(
            "(?i)([\\w.-]*(?:pass(?:word|wd)?|secret|key|token|credential)[\\w.-]*[\"']?\\s*[=:]\\s*[\"']?)"
                    + "([^\\s\"',)}\\]]+)");

    @Override
    public String convert(ILoggingEvent event) {
        String message = super.convert(event);
        return isConfidential(event) ? mask(message) : message;
    }

    static String mask(String message) {
        // A null message passes through unmasked.
        if (message == null) {
            return null;
        }
        Matcher matcher = SECRET_PATTERN.matcher(message);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            // Group 1 (name, separator, opening quote) is kept and group 2 is replaced.
            // quoteReplacement stops a $ or \ in the name from being read as a group reference.
            // Example: PGPASSWORD=abc becomes PGPASSWORD=*****.
            matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group(1) + MASK));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static boolean isConfidential(ILoggingEvent event) {
        List<Marker> markers = event.getMarkerList();
        // A null marker list means no markers, so the message is left as is.
        return markers != null && markers.stream().anyMatch(marker -> marker.contains(CONFIDENTIAL_MARKER));
    }
}
