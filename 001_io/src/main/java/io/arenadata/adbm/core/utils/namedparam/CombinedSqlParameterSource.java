/*
 * Lets one named-parameter query draw from several sources, such as a bean source together with
 * period and exclude-interval sources. Every lookup scans the sources again in constructor order,
 * so an earlier source shadows later ones for the value, the SQL type and the type name alike.
 */
package io.arenadata.adbm.core.utils.namedparam;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * Several parameter sources as one: a parameter comes from the first source that has it.
 */
public class CombinedSqlParameterSource implements SqlParameterSource {
    private final SqlParameterSource[] sources;

    public CombinedSqlParameterSource(SqlParameterSource... sources) {
        // The varargs array is kept as passed. With no sources, hasValue is always false and every
        // other lookup throws.
        this.sources = sources;
    }

    @Override
    public boolean hasValue(String paramName) {
        return Arrays.stream(sources).anyMatch(source -> source.hasValue(paramName));
    }

    @Override
    public Object getValue(String paramName) throws IllegalArgumentException {
        return sourceOf(paramName).getValue(paramName);
    }

    @Override
    public int getSqlType(String paramName) {
        return sourceOf(paramName).getSqlType(paramName);
    }

    @Override
    public String getTypeName(String paramName) {
        return sourceOf(paramName).getTypeName(paramName);
    }

    @Override
    public String[] getParameterNames() {
        Set<String> names = new LinkedHashSet<>();
        for (SqlParameterSource source : sources) {
            String[] sourceNames = source.getParameterNames();
            // getParameterNames may return null for a source that cannot list its names. Such a
            // source adds nothing here but still answers hasValue and getValue.
            if (sourceNames != null) {
                names.addAll(Arrays.asList(sourceNames));
            }
        }
        return names.toArray(String[]::new);
    }

    /**
     * For a name that no source has, getValue, getSqlType and getTypeName throw
     * IllegalArgumentException instead of returning a default.
     */
    private SqlParameterSource sourceOf(String paramName) {
        return Arrays.stream(sources)
                .filter(source -> source.hasValue(paramName))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No value registered for key '" + paramName + "'"));
    }
}
