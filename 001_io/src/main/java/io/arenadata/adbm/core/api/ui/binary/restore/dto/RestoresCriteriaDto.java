/*
 * Parameters for listing restores, built through the builder and read through getters.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * Filter, period and page of the restore list; a null value does not filter.
 */
@Getter
@Builder
@AllArgsConstructor
public class RestoresCriteriaDto {
    private final Integer clusterId;
    private final String clusterName;
    private final String name;
    private final RestoreStatus restoreStatus;
    /**
     * A collection, so one query can match several restore types at once.
     */
    private final Collection<RestoreType> restoreTypes;
    /**
     * Target type uses the database enum, unlike the other enum filters, which come from the
     * entity package.
     */
    private final RestoreTargetType targetType;
    private final PeriodCriteria periodCriteria;
    private final PaginationSortingCriteriaDto paginationCriteria;
}
