/*
 * Declares the restore point queries of a cluster. It covers creation, existence checks by name or
 * id, single and list lookups, time-window selections, deletion by id list and the nearest-name
 * lookup. The four time-window methods share one shape: a cluster, one or two creation-time
 * borders and a set of CleanupExcludeInterval. They differ only in which borders count as inside,
 * so a caller picking points to delete can combine them into open or half-open ranges. Their
 * results can feed the id list of deleteRestorePointByRestorePointIdList.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.restorepoint.CreateRestorePointDto;
import io.arenadata.adbm.core.repository.pg.dto.RestorePointsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointWithBackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface RestorePointRepository {

    /**
     * Returns an int rather than an entity, so a caller that needs the stored row must look it up
     * again, for example with getById.
     */
    int create(CreateRestorePointDto dto);

    boolean isExistByName(String name, int clusterId);

    Optional<RestorePointEntity> getById(int id);

    /**
     * Overloaded by the criteria variant below, which returns RestorePointWithBackupInfoEntity
     * rows instead of plain entities.
     */
    List<RestorePointEntity> getRestorePoints(int clusterId);

    Optional<RestorePointEntity> getByClusterAndName(int clusterId, String name);

    List<RestorePointEntity> getBeforeCreateTimeNotIncludingBorder(int clusterId, LocalDateTime creationTime, Set<CleanupExcludeInterval> excludeIntervals);

    List<RestorePointEntity> getAfterCreateTimeIncludingBorder(int clusterId, LocalDateTime createTime, Set<CleanupExcludeInterval> excludeIntervals);

    List<RestorePointEntity> getBetweenCreateTimesNotIncludingBorders(int clusterId, LocalDateTime leftBorder, LocalDateTime rightBorder, Set<CleanupExcludeInterval> excludeIntervals);

    List<RestorePointEntity> getBetweenCreateTimesIncludingLeftBorder(int clusterId, LocalDateTime leftBorder, LocalDateTime rightBorder, Set<CleanupExcludeInterval> excludeIntervals);

    /**
     * Takes a whole collection, so a batch of points chosen by the time-window queries goes in one
     * call.
     */
    void deleteRestorePointByRestorePointIdList(Collection<Integer> restorePointIds);

    Collection<RestorePointWithBackupInfoEntity> getRestorePoints(int clusterId, RestorePointsCriteriaDto criteriaDto);

    boolean isExistById(int restorePointId, int clusterId);

    /**
     * The result carries each point's backup config repository hash through
     * RestorePointExtendedEntity.repoHash, selected by the given stream statuses.
     */
    Collection<RestorePointExtendedEntity> getByActiveStreams(Set<StreamStatus> statuses);

    /**
     * Returns a plain String, not an Optional like the other single lookups, so callers must
     * handle whatever comes back when no point is near.
     */
    String getNearestRpName(String rpName, int clusterId);
}
