/*
 * Exposes restore point operations by passing each call to RestorePointRepository. Its own logic
 * is limited to picking the first restore point after a backup, building the set of active stream
 * statuses, and reducing entity lists to id lists for cleanup. The interval methods pass the
 * cluster, time borders and exclude intervals through unchanged. They differ only in which
 * repository variant they call and so in how the borders are treated.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.restorepoint.CreateRestorePointDto;
import io.arenadata.adbm.core.repository.pg.RestorePointRepository;
import io.arenadata.adbm.core.repository.pg.dto.RestorePointsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointWithBackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.RestorePointService;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class RestorePointServiceImpl implements RestorePointService {
    private final RestorePointRepository restorePointRepository;

    @Override
    public int create(CreateRestorePointDto dto) {
        return restorePointRepository.create(dto);
    }

    @Override
    public boolean isExistByName(String name, int clusterId) {
        return restorePointRepository.isExistByName(name, clusterId);
    }

    @Override
    public Optional<RestorePointEntity> getById(int id) {
        return restorePointRepository.getById(id);
    }

    @Override
    public Optional<RestorePointEntity> getByClusterAndName(int clusterId, String name) {
        return restorePointRepository.getByClusterAndName(clusterId, name);
    }

    @Override
    public String getNearestRpName(String rpName, int clusterId) {
        return restorePointRepository.getNearestRpName(rpName, clusterId);
    }

    @Override
    public List<RestorePointEntity> getRestorePoints(int clusterId) {
        return restorePointRepository.getRestorePoints(clusterId);
    }

    @Override
    public Collection<RestorePointWithBackupInfoEntity> getRestorePoints(int clusterId, RestorePointsCriteriaDto criteria) {
        return restorePointRepository.getRestorePoints(clusterId, criteria);
    }

    @Override
    public RestorePointEntity getRestorePointAfterBackup(BackupEntity backup) {
        // Loads every restore point of the cluster and filters in memory. It keeps points created
        // at or after the backup finish, since not-before includes equal times, and the earliest
        // of them wins. Example: a backup finished at 10:00 with points at 09:59, 10:00 and 10:05
        // gives the 10:00 point. Having no qualifying point is an error rather than an empty
        // result.
        return restorePointRepository.getRestorePoints(backup.getClusterId()).stream()
                .filter(rp -> !rp.getCreationTime().isBefore(backup.getFinishTime()))
                .min(Comparator.comparing(RestorePointEntity::getCreationTime))
                .orElseThrow(() -> new IllegalStateException(
                        String.format("No restore point after backup %s", backup.getName())));
    }

    @Override
    public Collection<RestorePointExtendedEntity> getByActiveStreams() {
        // Active means any stream status other than DONE and FAILED, so a status added to the enum
        // later counts as active without a change here.
        return restorePointRepository.getByActiveStreams(
                EnumSet.complementOf(EnumSet.of(StreamStatus.DONE, StreamStatus.FAILED)));
    }

    @Override
    public void deleteRestorePointByRestorePointIdList(Collection<Integer> restorePointIds) {
        restorePointRepository.deleteRestorePointByRestorePointIdList(restorePointIds);
    }

    @Override
    public Collection<Integer> getRestorePointIdListBeforeCreateTime(int clusterId, LocalDateTime createTime,
                                                                     Set<CleanupExcludeInterval> excludeIntervals) {
        // Uses the variant that leaves out a point created exactly at createTime.
        return ids(restorePointRepository.getBeforeCreateTimeNotIncludingBorder(clusterId, createTime, excludeIntervals));
    }

    @Override
    public Collection<Integer> getRestorePointIdListAfterCreateTimeIncludingBorder(int clusterId, LocalDateTime createTime,
                                                                                   Set<CleanupExcludeInterval> excludeIntervals) {
        // Here a point created exactly at createTime is included.
        return ids(restorePointRepository.getAfterCreateTimeIncludingBorder(clusterId, createTime, excludeIntervals));
    }

    @Override
    public Collection<Integer> getRestorePointIdListBetweenCreateTimesIncludingLeftBorder(int clusterId, LocalDateTime leftBorder,
                                                                                          LocalDateTime rightBorder,
                                                                                          Set<CleanupExcludeInterval> excludeIntervals) {
        // Uses the variant that includes a point created exactly at the left border.
        return ids(restorePointRepository.getBetweenCreateTimesIncludingLeftBorder(clusterId, leftBorder, rightBorder,
                excludeIntervals));
    }

    @Override
    public List<RestorePointEntity> getRestorePointListBetweenCreateTimes(int clusterId, LocalDateTime leftBorder,
                                                                          LocalDateTime rightBorder,
                                                                          Set<CleanupExcludeInterval> excludeIntervals) {
        // Unlike the other interval queries, this returns full entities and uses the variant that
        // excludes both borders.
        return restorePointRepository.getBetweenCreateTimesNotIncludingBorders(clusterId, leftBorder, rightBorder,
                excludeIntervals);
    }

    private static List<Integer> ids(List<RestorePointEntity> restorePoints) {
        // Keeps the repository's order and does not remove duplicates.
        return restorePoints.stream().map(RestorePointEntity::getId).toList();
    }
}
