/*
 * Holds the optional lower and upper bounds of a period filter and builds the matching SQL
 * fragment. The hasFrom and hasTo flags are fixed in the constructor and keep the fragment in step
 * with the parameters that were actually registered.
 */
package io.arenadata.adbm.core.utils.namedparam;

import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.utils.PgUtil;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * The bounds of a period filter, as UTC date-times, and the condition that applies them to a
 * column. A null period or a null bound leaves that side open.
 */
public class PeriodCriteriaSqlParameterSource extends MapSqlParameterSource {
    private static final String FROM = "periodCriteriaDatetimeFrom";
    private static final String TO = "periodCriteriaDatetimeTo";

    private final boolean hasFrom;
    private final boolean hasTo;

    public PeriodCriteriaSqlParameterSource(PeriodCriteria periodCriteria) {
        // Each bound is added only when its flag is set, so queryCondition never refers to a
        // parameter that was not registered.
        hasFrom = periodCriteria != null && periodCriteria.getDatetimeFromUtc() != null;
        hasTo = periodCriteria != null && periodCriteria.getDatetimeToUtc() != null;
        if (hasFrom) {
            addValue(FROM, PgUtil.castToPgTimestamp(periodCriteria.getDatetimeFromUtc()));
        }
        if (hasTo) {
            addValue(TO, PgUtil.castToPgTimestamp(periodCriteria.getDatetimeToUtc()));
        }
    }

    /**
     * " AND column >= :from AND column <= :to " for the bounds that are set, or "".
     */
    public String queryCondition(String column) {
        // With only the upper bound set and column "a.created", the result is " AND a.created <=
        // :periodCriteriaDatetimeTo ". The column text is inserted verbatim.
        return (hasFrom ? " AND " + column + " >= :" + FROM + " " : "")
                + (hasTo ? " AND " + column + " <= :" + TO + " " : "");
    }
}
