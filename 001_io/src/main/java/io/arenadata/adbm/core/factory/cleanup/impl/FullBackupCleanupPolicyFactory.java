/*
 * Builds the full-backup cleanup policy. It asks the backup service for the latest legal FULL
 * backup, passing the configured count and the ids already claimed by earlier factories, then
 * selects every backup of the cluster that started before it. The policy carries that backup's
 * start time as its cut-off. Nothing is produced when no legal full backup exists or when no
 * backup precedes it.
 */
package io.arenadata.adbm.core.factory.cleanup.impl;

import io.arenadata.adbm.core.dto.cleanup.CleanupBackupPolicyDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupPolicyParam;
import io.arenadata.adbm.core.factory.cleanup.CleanupPolicyFactory;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.FullBackupCleanupPolicy;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Order(2) //make sure this policy factory will be called after RestorePointCleanupPolicyFactory
@Component("fullBackupCleanupBackupPolicyFactory")
public class FullBackupCleanupPolicyFactory implements CleanupPolicyFactory {
    private final BackupService backupService;

    public FullBackupCleanupPolicyFactory(BackupService backupService) {
        this.backupService = backupService;
    }

    /**
     * When the lambda returns null because no earlier backups exist, Optional.map gives an empty
     * Optional. A present result therefore always has a non-empty id list.
     */
    @Override
    public Optional<CleanupBackupPolicyDto> create(CleanupPolicyParam param) {
        List<UUID> deletingBackupsIds = param.getBackupIdsToRemove().stream()
                .toList();

        return getLatestLegalFullBackup(param.getClusterId(), param.getFullNum(), deletingBackupsIds)
                .map(backup -> {
                    List<UUID> backupIdsCollection = getFullBackups(param.getClusterId(), backup)
                            .stream()
                            .map(BackupEntity::getGuid)
                            .toList();
                    if (!backupIdsCollection.isEmpty()) {
                        return new CleanupBackupPolicyDto(
                                backupIdsCollection,
                                createFullBackupCleanupPolicy(param, backup.getStartTime())
                        );
                    }
                    return null;
                });

    }

    /**
     * Delegates to BackupService.getLatestLegalBackup with type FULL, fullNum and the claimed ids;
     * a null result becomes empty.
     */
    private Optional<BackupEntity> getLatestLegalFullBackup(int clusterId, int fullNum, List<UUID> deletingBackupsIds) {
        return Optional.ofNullable(backupService.getLatestLegalBackup(clusterId, BackupType.FULL, fullNum, deletingBackupsIds));
    }

    /**
     * Keeps backups of every type and status whose start time is strictly earlier than the latest
     * legal full, so that full and anything after it are kept. Example: with the latest legal full
     * at 10:00, a FULL at 08:00, a DIFF at 09:00 and a DIFF at 11:00, the 08:00 and 09:00 backups
     * are selected.
     */
    private Collection<BackupEntity> getFullBackups(int clusterId, BackupEntity latestLegalFullBackup) {
        return getAllBackupsByClusterId(clusterId)
                .stream()
                .filter(backup -> backup.getStartTime().isBefore(latestLegalFullBackup.getStartTime())
                )
                .collect(Collectors.toList());
    }

    private List<BackupEntity> getAllBackupsByClusterId(int clusterId) {
        return backupService.getAllByClusterId(clusterId);
    }

    /**
     * Builds a FULL_BACKUP policy from the cut-off time plus the request's exclude intervals and
     * action id.
     */
    private FullBackupCleanupPolicy createFullBackupCleanupPolicy(CleanupPolicyParam cleanupPolicyParam,
                                                                  LocalDateTime latestLegalFullBackupTime) {
        return new FullBackupCleanupPolicy(
                CleanupPolicyType.FULL_BACKUP,
                cleanupPolicyParam.getClusterId(),
                latestLegalFullBackupTime,
                cleanupPolicyParam.getExcludeIntervals(),
                cleanupPolicyParam.getActionId()
        );
    }
}
