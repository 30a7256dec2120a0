/*
 * Declares the restore queries: creating a restore from a RestoreCriteriaDto, moving its status
 * and progress text, reading lists and details, and managing the per-table rows of a table
 * restore. Table rows hang off a restore id and carry their own RestoreTableStatus.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoresCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.RestoreCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTableStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public interface RestoreRepository {

    /**
     * Takes RestoreCriteriaDto from the repository dto package, not the RestoresCriteriaDto that
     * getRestores filters with. The returned int is the restore id that the update and table
     * methods take.
     */
    int create(RestoreCriteriaDto criteriaDto);

    void updateStatus(int id, RestoreStatus restoreStatus);

    Optional<RestoreDetailsEntity> getLatestRestoreByCluster(int clusterId);

    Collection<RestoreInfoEntity> getRestores(RestoresCriteriaDto criteriaDto);

    List<RestoreInfoEntity> getByActionIds(Collection<UUID> actionIds);

    Optional<RestoreDetailsEntity> getRestoreDetails(int restoreId);

    /**
     * Progress is free text here, matching the String progress of RestoreInfoEntity.
     */
    void updateProgress(int restoreId, String restoreProgress);

    List<RestoreTablesEntity> getRestoreTables(int restoreId);

    /**
     * Returns an int, which updateRestoreTableStatus takes as restoreTableId.
     */
    int createRestoreTable(RestoreTablesEntity restoreTablesEntity);

    void updateRestoreTableStatus(int restoreTableId, RestoreTableStatus status);
}
