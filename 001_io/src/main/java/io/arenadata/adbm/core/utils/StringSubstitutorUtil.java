/*
 * A new StringSubstitutor is built for every call, so no substitution state is shared between
 * callers.
 */
package io.arenadata.adbm.core.utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.text.StringSubstitutor;

/**
 * Fills the ${name} placeholders of the repositories' query templates: schema-qualified table
 * names, "::type" casts and the exclude interval column. An unknown placeholder throws
 * IllegalArgumentException, so a misspelt name fails instead of reaching the database.
 */
public final class StringSubstitutorUtil {

    private StringSubstitutorUtil() {
    }

    public static String replace(Map<String, String> substitutionMap, String template) {
        StringSubstitutor substitutor = new StringSubstitutor(substitutionMap);
        // Without this flag, an unknown ${name} would be left in the output unchanged.
        substitutor.setEnableUndefinedVariableException(true);
        return substitutor.replace(template);
    }

    /**
     * Same as the two-argument form with one more placeholder, which wins over a map entry of the
     * same name.
     */
    public static String replace(Map<String, String> substitutionMap, String key, String value, String template) {
        // Copies into a mutable map, so the caller's map, which may be immutable, is never changed
        // by the put.
        Map<String, String> values = new HashMap<>(substitutionMap);
        values.put(key, value);
        return replace(values, template);
    }
}
