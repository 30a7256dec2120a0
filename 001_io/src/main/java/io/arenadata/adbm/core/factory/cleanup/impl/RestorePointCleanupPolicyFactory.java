/*
 * Builds the restore-point cleanup policy, which selects backups around a named restore point. It
 * finds the newest FULL or DIFF backup started before the restore point, then looks for an upper
 * border backup after it. With a border, it selects the range from the closest backup up to, but
 * not including, the border; without one, it selects everything from the closest backup onward
 * that is not DELETED. It runs first (@Order(1)) and is the only factory used in target-only mode.
 * A request with no restore point name produces no policy.
 */
package io.arenadata.adbm.core.factory.cleanup.impl;

import io.arenadata.adbm.core.dto.cleanup.CleanupBackupPolicyDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupPolicyParam;
import io.arenadata.adbm.core.factory.cleanup.CleanupPolicyFactory;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.RestorePointBorderCleanupPolicy;
import io.arenadata.adbm.core.service.cleanup.policy.RestorePointCleanupPolicy;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import static java.lang.String.format;

@Order(1)
@Component("restorePointCleanupBackupPolicyFactory")
public class RestorePointCleanupPolicyFactory implements CleanupPolicyFactory {
    /**
     * Statuses a backup must have to serve as the closest backup or as the upper border; backups
     * with other statuses are skipped in both searches.
     */
    private static final Set<BackupStatus> BORDER_STATUSES = Set.of(BackupStatus.DONE, BackupStatus.INVALID, BackupStatus.UNKNOWN);
    private final BackupService backupService;
    private final RestorePointService restorePointService;

    public RestorePointCleanupPolicyFactory(BackupService backupService, RestorePointService restorePointService) {
        this.backupService = backupService;
        this.restorePointService = restorePointService;
    }

    /**
     * Throws IllegalArgumentException when the named restore point does not exist or when the
     * closest backup has UNKNOWN status. Example: backups FULL 08:00, DIFF 10:00 and FULL 11:00,
     * all DONE, with a restore point at 10:30. The closest backup is the 10:00 DIFF and the border
     * is the 11:00 FULL, so the ids starting from 10:00 up to but not including 11:00 are selected
     * under RP_WITH_BORDERS.
     */
    @Override
    public Optional<CleanupBackupPolicyDto> create(CleanupPolicyParam param) {
        // Strings.isNotEmpty treats both a null and an empty name as absent, which falls through
        // to the empty result.
        if (Strings.isNotEmpty(param.getRpName())) {
            RestorePointEntity rp = restorePointService.getByClusterAndName(param.getClusterId(), param.getRpName())
                    .orElseThrow(() -> new IllegalArgumentException(format("Couldn't find restore point with name: %s", param.getRpName())));
            LocalDateTime rpCreateTime = rp.getCreationTime();
            return getBackupClosestToRestorePoint(param.getClusterId(), rpCreateTime, param.getBackupIdsToRemove())
                    .map(backupClosestToRestorePoint -> {
                        // UNKNOWN passes the BORDER_STATUSES filter, so this explicit check is
                        // what rejects it for the closest backup; it is still accepted as an upper
                        // border.
                        if (backupClosestToRestorePoint.getStatus() == BackupStatus.UNKNOWN) {
                            throw new IllegalArgumentException(format("The backup closest to the restore point [name:%s] has status UNKNOWN", param.getRpName()));
                        }
                        return backupClosestToRestorePoint;
                    })
                    .map(backupClosestToRestorePoint -> getUpperBorderBackup(param.getClusterId(), rpCreateTime, backupClosestToRestorePoint, param.getBackupIdsToRemove())
                            .map(upperBorderBackup -> {
                                // If this list were empty, the lambda would return null,
                                // Optional.map would give empty, and orElseGet would fall back to
                                // the unbounded selection. The closest backup's own start time
                                // lies inside the range, so the list includes that backup.
                                List<UUID> backupIdsCollection = getBackupIdsWithUpperBorder(param.getClusterId(), backupClosestToRestorePoint, upperBorderBackup);
                                if (!backupIdsCollection.isEmpty()) {
                                    return new CleanupBackupPolicyDto(
                                            backupIdsCollection,
                                            createRestorePointBorderCleanupPolicy(param,
                                                    backupClosestToRestorePoint.getStartTime(),
                                                    upperBorderBackup.getStartTime())
                                    );
                                }
                                return null;
                            })
                            .orElseGet(() -> {
                                // Without an upper border the selection extends to the newest
                                // backup. If the list is empty, the outer map receives null, which
                                // makes the whole result empty.
                                List<UUID> backupIdsCollection = getBackupIdsWithoutUpperBorder(param.getClusterId(), backupClosestToRestorePoint);
                                if (!backupIdsCollection.isEmpty()) {
                                    return new CleanupBackupPolicyDto(
                                            backupIdsCollection,
                                            createRestorePointCleanupPolicy(param, backupClosestToRestorePoint.getStartTime())
                                    );
                                }
                                return null;
                            }));
        }
        return Optional.empty();
    }

    /**
     * Skips already-claimed ids, types other than FULL and DIFF, and statuses outside
     * BORDER_STATUSES. The start time must be strictly before the restore point, so a backup
     * starting exactly at the restore point's creation time is not a candidate.
     */
    private Optional<BackupEntity> getBackupClosestToRestorePoint(int clusterId, LocalDateTime rpCreateTime, Collection<UUID> deleteBackupIdsList) {
        return getAllBackupsByClusterId(clusterId)
                .stream()
                .filter(backup -> !deleteBackupIdsList.contains(backup.getGuid()))
                .filter(backup -> backup.getType() == BackupType.FULL
                        || backup.getType() == BackupType.DIFF)
                .filter(backup -> BORDER_STATUSES.contains(backup.getStatus()))
                .filter(backup -> backup.getStartTime().isBefore(rpCreateTime))
                // we assume that getAllBackupsByClusterId() returns result in descending order of backup.getStartTime()
                // so we just take first element
                .findFirst();
    }

    /**
     * A DIFF closest backup can be bounded by the next FULL or DIFF, but a FULL closest backup is
     * bounded only by the next FULL, so DIFF backups after it fall inside the range. Candidates
     * must start strictly after the restore point. Under the assumed descending order, the last
     * element is the earliest such backup, which is the nearest one above the restore point.
     * Example: a closest FULL at 08:00, a restore point at 09:00, a DIFF at 10:00 and a FULL at
     * 11:00 give the 11:00 border.
     */
    private Optional<BackupEntity> getUpperBorderBackup(int clusterId, LocalDateTime restorePointCreateTime, BackupEntity backupClosestToRestorePoint, Collection<UUID> backupIds) {
        if (backupClosestToRestorePoint.getType() == BackupType.DIFF) {
            return getAllBackupsByClusterId(clusterId)
                    .stream()
                    .filter(backup -> !backupIds.contains(backup.getGuid()))
                    .filter(backup -> backup.getType() == BackupType.FULL || backup.getType() == BackupType.DIFF)
                    .filter(backup -> BORDER_STATUSES.contains(backup.getStatus()))
                    .filter(backup -> backup.getStartTime().isAfter(restorePointCreateTime))
                    // we assume that getAllBackupsByClusterId() returns result in descending order of backup.getStartTime()
                    // so we just take last element
                    .reduce((first, second) -> second);
        }

        return getAllBackupsByClusterId(clusterId)
                .stream()
                .filter(backup -> !backupIds.contains(backup.getGuid()))
                .filter(backup -> backup.getType() == BackupType.FULL)
                .filter(backup -> BORDER_STATUSES.contains(backup.getStatus()))
                .filter(backup -> backup.getStartTime().isAfter(restorePointCreateTime))
                // we assume that getAllBackupsByClusterId() returns result in descending order of backup.getStartTime()
                // so we just take last element
                .reduce((first, second) -> second);
    }

    /**
     * The range includes the closest backup's start time and excludes the border's. No status,
     * type or claimed-id filter applies inside the range, and the border itself is kept.
     */
    private List<UUID> getBackupIdsWithUpperBorder(int clusterId, BackupEntity backupClosestToRestorePoint, BackupEntity upperBorderBackup) {
        return getAllBackupsByClusterId(clusterId)
                .stream()
                .filter(backup -> backup.getStartTime().equals(backupClosestToRestorePoint.getStartTime())
                        || backup.getStartTime().isAfter(backupClosestToRestorePoint.getStartTime()))
                .filter(backup -> backup.getStartTime().isBefore(upperBorderBackup.getStartTime()))
                .map(BackupEntity::getGuid)
                .collect(Collectors.toList());
    }

    /**
     * The range includes the closest backup's start time and has no upper limit; only backups with
     * DELETED status are dropped.
     */
    private List<UUID> getBackupIdsWithoutUpperBorder(int clusterId, BackupEntity backupClosestToRestorePoint) {
        return getAllBackupsByClusterId(clusterId)
                .stream()
                .filter(backup -> backup.getStatus() != BackupStatus.DELETED)
                .filter(backup -> backup.getStartTime().equals(backupClosestToRestorePoint.getStartTime())
                        || backup.getStartTime().isAfter(backupClosestToRestorePoint.getStartTime()))
                .map(BackupEntity::getGuid)
                .collect(Collectors.toList());
    }

    private List<BackupEntity> getAllBackupsByClusterId(int clusterId) {
        return backupService.getAllByClusterId(clusterId);
    }

    /**
     * RP_WITH_BORDERS policy carrying the lower (closest backup) and upper (border) start times,
     * with the request's exclude intervals and action id.
     */
    private RestorePointBorderCleanupPolicy createRestorePointBorderCleanupPolicy(CleanupPolicyParam cleanupPolicyParam,
                                                                                  LocalDateTime backupClosestToRestorePointTime,
                                                                                  LocalDateTime upperBorderBackupTime) {
        return new RestorePointBorderCleanupPolicy(
                CleanupPolicyType.RP_WITH_BORDERS,
                cleanupPolicyParam.getClusterId(),
                backupClosestToRestorePointTime,
                upperBorderBackupTime,
                cleanupPolicyParam.getExcludeIntervals(),
                cleanupPolicyParam.getActionId()
        );
    }

    /**
     * RP_WITH_NO_BORDERS policy with only the lower start time, matching the unbounded selection.
     */
    private RestorePointCleanupPolicy createRestorePointCleanupPolicy(CleanupPolicyParam cleanupPolicyParam,
                                                                      LocalDateTime backupClosestToRestorePointTime) {
        return new RestorePointCleanupPolicy(
                CleanupPolicyType.RP_WITH_NO_BORDERS,
                cleanupPolicyParam.getClusterId(),
                backupClosestToRestorePointTime,
                cleanupPolicyParam.getExcludeIntervals(),
                cleanupPolicyParam.getActionId()
        );
    }
}
