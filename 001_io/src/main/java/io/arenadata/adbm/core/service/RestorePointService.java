/*
 * Declares a cluster's restore point operations: creation and name checks, lookups by id or by
 * name, listings with or without RestorePointsCriteriaDto, and time-window queries. Every window
 * query takes a set of CleanupExcludeInterval values, so points inside those intervals can be left
 * out of the window. The id-returning window queries give the same form that
 * deleteRestorePointByRestorePointIdList takes, while getRestorePointListBetweenCreateTimes
 * returns whole entities.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.restorepoint.CreateRestorePointDto;
import io.arenadata.adbm.core.repository.pg.dto.RestorePointsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointWithBackupInfoEntity;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface RestorePointService {
    int create(CreateRestorePointDto dto);

    boolean isExistByName(String name, int clusterId);

    /**
     * Lookups by id, or by cluster and name, return Optional, while getNearestRpName and
     * getRestorePointAfterBackup return bare values.
     */
    Optional<RestorePointEntity> getById(int id);

    Optional<RestorePointEntity> getByClusterAndName(int clusterId, String name);

    String getNearestRpName(String rpName, int clusterId);

    List<RestorePointEntity> getRestorePoints(int clusterId);

    Collection<RestorePointWithBackupInfoEntity> getRestorePoints(int clusterId, RestorePointsCriteriaDto criteria);

    /**
     * The first restore point of the backup's cluster created after the backup finished.
     */
    RestorePointEntity getRestorePointAfterBackup(BackupEntity backup);

    /**
     * Restore points of streams that are not done or failed.
     */
    Collection<RestorePointExtendedEntity> getByActiveStreams();

    void deleteRestorePointByRestorePointIdList(Collection<Integer> restorePointIds);

    /**
     * The before, after and between queries all return ids for one cluster and differ in how
     * createTime bounds the window.
     */
    Collection<Integer> getRestorePointIdListBeforeCreateTime(int clusterId, LocalDateTime createTime,
                                                              Set<CleanupExcludeInterval> excludeIntervals);

    Collection<Integer> getRestorePointIdListAfterCreateTimeIncludingBorder(int clusterId, LocalDateTime createTime,
                                                                            Set<CleanupExcludeInterval> excludeIntervals);

    Collection<Integer> getRestorePointIdListBetweenCreateTimesIncludingLeftBorder(int clusterId, LocalDateTime leftBorder,
                                                                                   LocalDateTime rightBorder,
                                                                                   Set<CleanupExcludeInterval> excludeIntervals);

    /**
     * Takes the same kind of bounds as the id query above but returns entities as a List.
     */
    List<RestorePointEntity> getRestorePointListBetweenCreateTimes(int clusterId, LocalDateTime leftBorder,
                                                                   LocalDateTime rightBorder,
                                                                   Set<CleanupExcludeInterval> excludeIntervals);
}
