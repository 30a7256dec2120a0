/*
 * Carries the search parameters of the action list. It is filled through the builder and read only
 * through getters, and every field is final.
 */
package io.arenadata.adbm.core.api.ui.binary.action.dto;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * Filter, period and page of the action list; a null value does not filter.
 */
@Getter
@Builder
@AllArgsConstructor
public class ActionsCriteriaDto {
    /**
     * Being a primitive, it has no null value that would mean no filter; a builder that never sets
     * it leaves it false.
     */
    private final boolean onlyRootActions;
    private final String username;
    private final Integer clusterId;
    private final String clusterName;
    private final Integer clusterGroupId;
    private final ActionStatus status;
    private final String actionName;
    private final String startOptions;
    private final ActionOrigin origin;
    private final PeriodCriteria periodCriteria;
    private final PaginationSortingCriteriaDto paginationCriteria;
}
