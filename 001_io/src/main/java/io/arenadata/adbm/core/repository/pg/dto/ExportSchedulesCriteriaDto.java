/*
 * Holds values for an export schedule search, set once through the Lombok builder and read through
 * getters.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

import java.time.LocalDateTime;

@Getter
@ToString
@Builder
public class ExportSchedulesCriteriaDto {
    private final int clusterId;
    /**
     * A boxed Boolean, so it can be null as well as true or false.
     */
    private final Boolean isEnabled;
    private final String username;
    private final LocalDateTime createTimeFrom;
    private final LocalDateTime createTimeTo;
    private final PaginationSortingCriteriaDto pagination;
}
