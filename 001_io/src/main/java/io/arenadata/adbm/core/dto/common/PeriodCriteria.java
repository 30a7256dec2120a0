/*
 * Plain data for a time window; both bounds are boxed Longs so either can be absent.
 */
package io.arenadata.adbm.core.dto.common;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A time window as UTC epoch milliseconds; a null bound leaves that side open.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PeriodCriteria {
    private Long datetimeFromUtc;
    private Long datetimeToUtc;
}
