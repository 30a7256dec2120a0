/*
 * Pairs a parameter source with a matching SQL fragment that keeps excluded intervals out of a
 * cleanup query. The constructor registers excludeIntervalFrom0 and excludeIntervalTo0, then 1,
 * and so on, one pair per interval. queryCondition must then be called with the set's size, so
 * that every :name in the fragment has a value.
 */
package io.arenadata.adbm.core.utils.namedparam;

import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;

import java.util.Set;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * The bounds of the intervals a cleanup must keep, numbered in the set's iteration order, for the
 * conditions of {@link #queryCondition(int)}.
 */
public class ExcludeIntervalSqlParameterSource extends MapSqlParameterSource {
    private static final String FROM = "excludeIntervalFrom";
    private static final String TO = "excludeIntervalTo";

    public ExcludeIntervalSqlParameterSource(Set<CleanupExcludeInterval> excludeIntervals) {
        // Both this loop and queryCondition count from 0 in steps of one, so the names line up
        // whatever order the set iterates in.
        int i = 0;
        for (CleanupExcludeInterval interval : excludeIntervals) {
            addValue(FROM + i, interval.getFrom());
            addValue(TO + i, interval.getTo());
            i++;
        }
    }

    /**
     * One " AND NOT (col >= :from AND col <= :to) " per interval, bounds included; the column is
     * left as the ${exclude_interval_column} placeholder for the caller to fill.
     */
    public static String queryCondition(int intervalCount) {
        StringBuilder condition = new StringBuilder();
        // For intervalCount 2 this builds two NOT clauses, the first using :excludeIntervalFrom0
        // and :excludeIntervalTo0 and the second the names ending in 1. A count of 0 gives an
        // empty string and no filter.
        for (int i = 0; i < intervalCount; i++) {
            condition.append(" AND NOT (${exclude_interval_column} >= :").append(FROM).append(i)
                    .append(" AND ${exclude_interval_column} <= :").append(TO).append(i).append(") ");
        }
        return condition.toString();
    }
}
