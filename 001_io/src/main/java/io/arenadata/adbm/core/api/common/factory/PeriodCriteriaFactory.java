/*
 * Builds a time-period filter either from raw query parameters or from two bounds given directly;
 * either bound may be null.
 */
package io.arenadata.adbm.core.api.common.factory;

import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.vertx.core.MultiMap;

public interface PeriodCriteriaFactory {

    /**
     * From the query parameters dateTime.from and dateTime.to (epoch milliseconds).
     */
    PeriodCriteria create(MultiMap queryParams);

    PeriodCriteria create(Long datetimeFromUtc, Long datetimeToUtc);
}
