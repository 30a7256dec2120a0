/*
 * Turns user table patterns of the form "schema/table" or "table", with "*" as a wildcard, into
 * either one SQL condition fragment or a list of compiled regexes. Both outputs follow the same
 * rules: a bare name means schema public, and matching ignores letter case.
 */
package io.arenadata.adbm.agent.utils;

import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class TablePatternMatcher {
    /**
     * Each pattern becomes a parenthesised clause, and the clauses are joined with OR; an empty
     * list gives an empty string. The fragment refers to the aliases pgn and pgc, so the enclosing
     * query must define them.
     */
    public static String buildSqlLikeCondition(List<String> tablePatterns) {
        return tablePatterns.stream()
                .map(TablePatternMatcher::convertToSqlCondition)
                .collect(Collectors.joining(" OR "));
    }

    public static List<Pattern> buildJavaPatterns(List<String> tablePatterns) {
        return tablePatterns.stream()
                .map(TablePatternMatcher::convertToJavaPattern)
                .collect(Collectors.toList());
    }

    /**
     * Single quotes are doubled for the SQL literal. Both parts map "*" to "%". A name
     * without "/" is matched in schema public only.
     */
    private static String convertToSqlCondition(String tablePattern) {
        // For example, "sales/ord*" yields (pgn.nspname ILIKE 'sales' AND pgc.relname ILIKE
        // 'ord%').
        if (tablePattern.contains("/")) {
            // Формат "schema/table"
            String[] parts = tablePattern.split("/");
            return String.format("(pgn.nspname ILIKE '%s' AND pgc.relname ILIKE '%s')",
                    parts[0].replace("'", "''").replace('*', '%'), // Экранирование кавычек
                    parts[1].replace("'", "''").replace('*', '%')
            );
        } else {
            // Формат "table" (предполагаем, что схема public)
            return String.format("(pgn.nspname ILIKE 'public' AND pgc.relname ILIKE '%s')",
                    tablePattern.replace("'", "''").replace('*', '%')
            );
        }
    }

    /**
     * The regex is anchored at both ends and expects a "schema.table" string. "sales/ord*" gives
     * ^sales\.ord.*$ and "orders" gives ^public\.orders$, both matched case-insensitively like
     * ILIKE.
     */
    private static Pattern convertToJavaPattern(String tablePattern) {
        String regex;

        if (tablePattern.contains("/")) {
            // Формат "schema/table"
            String[] parts = tablePattern.split("/");
            String schemaPattern = parts[0].replace("*", ".*");
            String tablePatternStr = parts[1].replace("*", ".*");
            regex = "^" + schemaPattern + "\\." + tablePatternStr + "$";
        } else {
            // Формат "table" (предполагаем, что схема public)
            String tablePatternStr = tablePattern.replace("*", ".*");
            regex = "^public\\." + tablePatternStr + "$";
        }

        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
    }

    private TablePatternMatcher() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
