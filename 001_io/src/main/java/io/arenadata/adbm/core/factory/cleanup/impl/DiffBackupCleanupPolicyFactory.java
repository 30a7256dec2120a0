/*
 * Builds the differential-backup cleanup policy. It finds the latest legal DIFF backup through the
 * backup service, then the earliest completed FULL backup before it, and selects the INCR and DIFF
 * backups started before that latest legal diff. The resulting policy uses the full backup's start
 * time and the diff's start time as its bounds. Because it is ordered after the full-backup
 * factory, the removal list it receives already holds the ids that factory claimed. If any step
 * finds nothing, the result is an empty Optional.
 */
package io.arenadata.adbm.core.factory.cleanup.impl;

import io.arenadata.adbm.core.dto.cleanup.CleanupBackupPolicyDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupPolicyParam;
import io.arenadata.adbm.core.factory.cleanup.CleanupPolicyFactory;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.DiffBackupCleanupPolicy;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Order(3) //make sure this policy factory will be called after FullBackupCleanupPolicyFactory
@Component("diffBackupCleanupBackupPolicyFactory")
public class DiffBackupCleanupPolicyFactory implements CleanupPolicyFactory {
    private final BackupService backupService;

    public DiffBackupCleanupPolicyFactory(BackupService backupService) {
        this.backupService = backupService;
    }

    /**
     * The removal ids are copied to a list before the service lookup. When getCleanupBackupPolicy
     * returns null, Optional.map turns that into an empty Optional, so callers never receive a
     * null policy.
     */
    @Override
    public Optional<CleanupBackupPolicyDto> create(CleanupPolicyParam param) {
        List<UUID> deletingBackupsIds = param.getBackupIdsToRemove().stream()
                .toList();

        return getLatestLegalDiffBackup(param.getClusterId(), param.getDiffNum(), deletingBackupsIds)
                .map(latestLegalDiffBackup -> getCleanupBackupPolicy(param, latestLegalDiffBackup));
    }

    /**
     * Delegates to BackupService.getLatestLegalBackup with type DIFF, the request's diffNum and
     * the ids already claimed; a null result becomes an empty Optional.
     */
    private Optional<BackupEntity> getLatestLegalDiffBackup(int clusterId, int diffNum, List<UUID> deletingBackupsIds) {
        return Optional.ofNullable(backupService.getLatestLegalBackup(clusterId, BackupType.DIFF, diffNum, deletingBackupsIds));
    }

    /**
     * Returns null instead of an Optional in two cases: no qualifying full backup exists before
     * the latest legal diff, or there are no INCR or DIFF backups to remove. The caller's map
     * turns both cases into empty.
     */
    private CleanupBackupPolicyDto getCleanupBackupPolicy(CleanupPolicyParam param, BackupEntity latestLegalDiffBackup) {
        return getFullLegalBackupBeforeLatestLegalDiff(param.getClusterId(), latestLegalDiffBackup, param.getBackupIdsToRemove())
                .map(fullLegalBackup -> {
                    LocalDateTime fullLegalBackupStartTime = fullLegalBackup.getStartTime();
                    LocalDateTime latestLegalDiffBackupStartTime = latestLegalDiffBackup.getStartTime();
                    Collection<UUID> backupIdsCollection = getDiffBackups(param.getClusterId(), latestLegalDiffBackupStartTime)
                            .stream()
                            .map(BackupEntity::getGuid)
                            .toList();
                    if (!backupIdsCollection.isEmpty()) {
                        return new CleanupBackupPolicyDto(
                                backupIdsCollection,
                                createDiffBackupCleanupPolicy(param, fullLegalBackupStartTime, latestLegalDiffBackupStartTime)
                        );
                    }
                    return null;
                }).orElse(null);
    }

    /**
     * Returns empty when the latest legal diff is itself already scheduled for removal. Otherwise
     * it scans all cluster backups for DONE FULL backups that started strictly before that diff
     * and are not already claimed, and picks the one with the smallest start time. Example: DONE
     * fulls at 01:00 and 05:00 with the latest legal diff at 06:00 give the 01:00 full.
     */
    private Optional<BackupEntity> getFullLegalBackupBeforeLatestLegalDiff(int clusterId, BackupEntity latestLegalDiffBackup, Collection<UUID> backups) {
        if (!backups.contains(latestLegalDiffBackup.getGuid())) {
            return getAllBackupsByClusterId(clusterId)
                    .stream()
                    .filter(backup -> backup.getStartTime().isBefore(latestLegalDiffBackup.getStartTime())
                            && backup.getType() == BackupType.FULL
                            && backup.getStatus() == BackupStatus.DONE)
                    .filter(backup -> !backups.contains(backup.getGuid()))
                    .min(Comparator.comparing(BackupEntity::getStartTime));
        }
        return Optional.empty();
    }

    /**
     * Filters only on type and start time. It keeps INCR and DIFF backups of any status that
     * started strictly before the latest legal diff, so that diff itself is kept.
     */
    private Collection<BackupEntity> getDiffBackups(int clusterId, LocalDateTime latestLegalDiffBackupStartTime) {
        return getAllBackupsByClusterId(clusterId)
                .stream()
                .filter(backup -> backup.getType() == BackupType.INCR
                        || backup.getType() == BackupType.DIFF)
                .filter(backup -> backup.getStartTime().isBefore(latestLegalDiffBackupStartTime))
                .collect(Collectors.toList());
    }

    private List<BackupEntity> getAllBackupsByClusterId(int clusterId) {
        return backupService.getAllByClusterId(clusterId);
    }

    /**
     * Builds a DIFF_BACKUP policy from the full backup's time followed by the diff's time, plus
     * the request's exclude intervals and action id.
     */
    private DiffBackupCleanupPolicy createDiffBackupCleanupPolicy(CleanupPolicyParam cleanupPolicyParam,
                                                                  LocalDateTime fullLegalBackupBeforeLatestLegalDiffTime,
                                                                  LocalDateTime latestLegalDiffBackupTime) {
        return new DiffBackupCleanupPolicy(
                CleanupPolicyType.DIFF_BACKUP,
                cleanupPolicyParam.getClusterId(),
                fullLegalBackupBeforeLatestLegalDiffTime,
                latestLegalDiffBackupTime,
                cleanupPolicyParam.getExcludeIntervals(),
                cleanupPolicyParam.getActionId()
        );
    }
}
