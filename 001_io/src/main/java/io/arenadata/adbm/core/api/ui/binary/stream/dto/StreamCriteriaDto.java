/*
 * Parameters for listing streams by status, with paging, built through the builder.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * Filter and page of the stream list; null or empty statuses do not filter.
 */
@Getter
@Builder
@AllArgsConstructor
public class StreamCriteriaDto {
    /**
     * A collection, so several statuses can be matched in one query.
     */
    private final Collection<StreamStatus> statuses;
    private final PaginationSortingCriteriaDto paginationCriteria;
}
