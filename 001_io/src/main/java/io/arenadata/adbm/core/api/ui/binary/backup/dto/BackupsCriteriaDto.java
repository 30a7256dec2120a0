/*
 * Carries the parameters for listing backups, built through the builder and read through getters.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * Filter, period and page of the backup list; a null value does not filter.
 */
@Getter
@Builder
@AllArgsConstructor
public class BackupsCriteriaDto {
    private final Integer clusterId;
    private final String clusterName;
    private final String name;
    /**
     * Type and status use the entity enums rather than UI model enums, so callers convert before
     * building.
     */
    private final BackupType backupType;
    private final BackupStatus backupStatus;
    private final PeriodCriteria periodCriteria;
    private final PaginationSortingCriteriaDto paginationCriteria;
}
