/*
 * Parameters for listing copy configs by owner and by source or target cluster name, with paging.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Filter and page of the copy config list; a null value does not filter.
 */
@Getter
@AllArgsConstructor
public class CopyConfigsCriteriaDto {
    private final String username;
    private final String sourceClusterName;
    private final String targetClusterName;
    private final PaginationSortingCriteriaDto pagination;
}
