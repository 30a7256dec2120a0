/*
 * Holds values for an export config search. It is built only through the Lombok builder, and its
 * getters and generated toString cover every field.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.db.model.enums.ExportConfigStatus;
import io.arenadata.adbm.db.model.enums.ExportFormat;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

import java.time.LocalDateTime;

@Getter
@ToString
@Builder
public class ExportConfigsCriteriaDto {
    /**
     * A primitive int, so a builder that never sets it leaves 0; the object fields stay null when
     * unset.
     */
    private final int clusterId;
    private final String name;
    private final String database;
    private final ExportFormat format;
    private final ExportConfigStatus status;
    private final String username;
    private final LocalDateTime createTimeFrom;
    private final LocalDateTime createTimeTo;
    private final PaginationSortingCriteriaDto pagination;
}
