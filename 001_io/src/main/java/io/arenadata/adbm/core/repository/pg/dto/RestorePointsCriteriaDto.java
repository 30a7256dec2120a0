/*
 * Holds values for a restore point search, built through the Lombok builder and read through
 * getters; it has no generated toString.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import lombok.Builder;
import lombok.Getter;

import java.util.Set;

@Getter
@Builder
public class RestorePointsCriteriaDto {

    private PeriodCriteria periodCriteria;

    private String name;

    private Integer backupConfigId;

    private String backupId;

    private Integer restorePointId;

    /**
     * Being a set, it holds each status at most once; it is null when never set.
     */
    private Set<BackupStatus> backupStatuses;

    private PaginationSortingCriteriaDto paginationSorting;
}
