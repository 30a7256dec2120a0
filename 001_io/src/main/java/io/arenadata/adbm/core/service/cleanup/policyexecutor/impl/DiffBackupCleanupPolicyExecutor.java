/*
 * Cleans up differential and incremental backups of one cluster inside a policy window between a
 * left and a right border, honouring excluded intervals. The backup step hands the window to the
 * backup service, limited to DIFF and INCR types. The restore-point step loads the window's
 * restore points and all of the cluster's remaining backups. It merges them into one time-ordered
 * event list and deletes each restore point whose immediate predecessor in that list is not a
 * backup. It keeps those that directly follow a backup.
 */
package io.arenadata.adbm.core.service.cleanup.policyexecutor.impl;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.DiffBackupCleanupPolicy;
import io.arenadata.adbm.core.service.cleanup.policyexecutor.AbstractCleanupPolicyExecutor;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Value;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service("diffBackupCleanupPolicyExecutor")
public class DiffBackupCleanupPolicyExecutor extends AbstractCleanupPolicyExecutor<DiffBackupCleanupPolicy> {

    public DiffBackupCleanupPolicyExecutor(BackupService backupService,
                                           RestorePointService restorePointService,
                                           RestoreService restoreService,
                                           BackupConfigService backupConfigService) {
        super(backupService, restorePointService, restoreService, backupConfigService);
    }

    @Override
    public CleanupPolicyType getType() {
        return CleanupPolicyType.DIFF_BACKUP;
    }

    @Override
    protected void cleanupBackupTable(DiffBackupCleanupPolicy policy) {
        log.info("Cleanup backup table. Policy: diff backup: " +
                        "Cluster id: {}. All records will be deleted between {} and {} with excluding " +
                        "intervals: {}",
                policy.getClusterId(),
                policy.getLeftBorder(),
                policy.getRightBorder(),
                policy.getExcludeIntervals());
        // Only DIFF and INCR are passed as types, so the backup service is asked about just those
        // two kinds within the window.
        backupService.cleanupBetweenStartTimes(policy.getClusterId(), policy.getLeftBorder(), policy.getRightBorder(),
                policy.getExcludeIntervals(),
                Set.of(BackupType.DIFF, BackupType.INCR),
                policy.getActionId());
    }

    @Override
    protected void cleanupRestorePointTable(DiffBackupCleanupPolicy policy) {
        // Only restore points inside the window and outside the excluded intervals become
        // candidates; restore points outside it are never deleted here.
        final List<RestorePointEntity> restorePoints = restorePointService.getRestorePointListBetweenCreateTimes(
                policy.getClusterId(),
                policy.getLeftBorder(),
                policy.getRightBorder(),
                policy.getExcludeIntervals());

        // Returning early skips loading every backup of the cluster when there is nothing in the
        // window to judge.
        if (restorePoints.isEmpty()) {
            log.info("There are no any restore points to delete");
            return;
        }

        // All backups of the cluster, of any type and any time, are loaded. This runs after
        // cleanupBackupTable, so the pairing uses only the backups that step left.
        final List<BackupEntity> backups = backupService.getAllByClusterId(policy.getClusterId());
        final List<Integer> rpIdsForDelete = getRpIdsForDelete(backups, restorePoints);
        // Every candidate directly follows a backup, so nothing is logged or deleted.
        if (rpIdsForDelete.isEmpty()) {
            return;
        }

        log.info("Cleanup restore point table. Policy: restore point with borders: Cluster id: {}. All records " +
                        "will be deleted starting from {} till {} with excluding intervals: {}. " +
                        "The list of deleting restore point id: {}. Total amount: {}",
                policy.getClusterId(),
                policy.getLeftBorder(),
                policy.getRightBorder(),
                policy.getExcludeIntervals(),
                rpIdsForDelete,
                rpIdsForDelete.size());

        deleteRestorePointsByIds(rpIdsForDelete);
    }

    /**
     * Returns ids of restore points that do not directly follow a backup in time order.
     */
    public static List<Integer> getRpIdsForDelete(List<BackupEntity> backups, List<RestorePointEntity> restorePoints) {
        final List<Integer> rpIdsForDeleteList = new ArrayList<>();
        // Backups enter the stream before restore points, and sorted on an ordered stream is
        // stable. So a restore point with the same timestamp as a backup sorts after it and counts
        // as following that backup.
        final List<RestorePointOrBackupEvent> events = Stream.concat(
                backups.stream().map(backup -> new RestorePointOrBackupEvent(backup.getStartTime())),
                restorePoints.stream().map(rp -> new RestorePointOrBackupEvent(rp.getCreationTime(), rp.getId()))
        ).sorted(Comparator.comparing(RestorePointOrBackupEvent::getCreationTime))
                .collect(Collectors.toList());

        // Starts false, so any restore point earlier than every backup is marked for deletion.
        boolean previousEventIsBackup = false;
        for (RestorePointOrBackupEvent event : events) {
            // Example: backups at 10:00 and 12:00, restore points 1 at 10:30, 2 at 11:00 and 3 at
            // 12:30. The order is B, 1, 2, B, 3. Point 1 follows a backup and is kept. Point 2
            // follows point 1 and is marked. Point 3 follows the 12:00 backup and is kept, giving
            // [2]. Restore points outside the window are absent from the list, so they do not
            // break a backup's run.
            if (event.isRestorePoint() && !previousEventIsBackup) {
                rpIdsForDeleteList.add(event.getRestorePointId());
            }
            previousEventIsBackup = !event.isRestorePoint;
        }

        return rpIdsForDeleteList;
    }

    /**
     * One entry in the merged timeline: a backup has isRestorePoint false and a null
     * restorePointId, and a restore point carries its id. The two short constructors fill the
     * flag.
     */
    @Value
    @AllArgsConstructor
    private static class RestorePointOrBackupEvent {
        LocalDateTime creationTime;
        boolean isRestorePoint;
        @Nullable Integer restorePointId;

        public RestorePointOrBackupEvent(LocalDateTime creationTime) {
            this(creationTime, false, null);
        }

        public RestorePointOrBackupEvent(LocalDateTime creationTime, @Nullable Integer restorePointId) {
            this(creationTime, true, restorePointId);
        }
    }
}
