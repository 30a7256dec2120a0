/*
 * Reads both bounds through Parameters, so each is null when absent and a malformed one fails with
 * a 400. It then wraps them in PeriodCriteria as given.
 */
package io.arenadata.adbm.core.api.common.factory.impl;

import io.arenadata.adbm.core.api.common.context.Parameters;
import io.arenadata.adbm.core.api.common.factory.PeriodCriteriaFactory;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.vertx.core.MultiMap;

import org.springframework.stereotype.Component;

@Component
public class PeriodCriteriaFactoryImpl implements PeriodCriteriaFactory {

    @Override
    public PeriodCriteria create(MultiMap queryParams) {
        // For example, ?dateTime.from=1700000000000 without dateTime.to gives from 1700000000000
        // and to null.
        return create(Parameters.getDateTimeMs(queryParams, "dateTime.from"),
                Parameters.getDateTimeMs(queryParams, "dateTime.to"));
    }

    @Override
    public PeriodCriteria create(Long datetimeFromUtc, Long datetimeToUtc) {
        return new PeriodCriteria(datetimeFromUtc, datetimeToUtc);
    }
}
