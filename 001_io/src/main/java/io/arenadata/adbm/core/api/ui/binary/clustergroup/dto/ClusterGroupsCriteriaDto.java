package io.arenadata.adbm.core.api.ui.binary.clustergroup.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;

/**
 * Filter and page of the cluster group list; a null id or name does not filter.
 */
public record ClusterGroupsCriteriaDto(Integer id, String name, PaginationSortingCriteriaDto paginationCriteria) {
}
