/*
 * Holds values for an export search, built through the Lombok builder; all fields are final, so
 * nothing changes after build.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.db.model.enums.ExportFormat;
import io.arenadata.adbm.db.model.enums.ExportStatus;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

import java.time.LocalDateTime;

@Getter
@ToString
@Builder
public class ExportsCriteriaDto {
    private final int clusterId;
    private final String name;
    private final String database;
    private final ExportFormat format;
    private final ExportStatus status;
    private final String username;
    /**
     * The bounds of a start time range; either stays null when the builder leaves it unset.
     */
    private final LocalDateTime startTimeFrom;
    private final LocalDateTime startTimeTo;
    private final PaginationSortingCriteriaDto pagination;
}
