/*
 * Removes a policy-given set of backups by guid, together with the restore points they would
 * affect. For each listed backup whose status is INVALID, the restore-point step asks for the next
 * DONE backup after it. It collects restore point ids from the invalid backup's start up to that
 * backup, or from the start onward when no later DONE backup exists. The ids from all invalid
 * backups merge into one set and go to a single delete call.
 */
package io.arenadata.adbm.core.service.cleanup.policyexecutor.impl;

import io.arenadata.adbm.core.repository.pg.dto.ClosestBackupCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.InvalidBackupCleanupPolicy;
import io.arenadata.adbm.core.service.cleanup.policy.InvalidBackupInfo;
import io.arenadata.adbm.core.service.cleanup.policyexecutor.AbstractCleanupPolicyExecutor;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class InvalidBackupCleanupPolicyExecutor extends AbstractCleanupPolicyExecutor<InvalidBackupCleanupPolicy> {

    public InvalidBackupCleanupPolicyExecutor(BackupService backupService,
                                              RestorePointService restorePointService,
                                              RestoreService restoreService,
                                              BackupConfigService backupConfigService) {
        super(backupService, restorePointService, restoreService, backupConfigService);
    }

    @Override
    protected void cleanupBackupTable(InvalidBackupCleanupPolicy policy) {
        // Every backup listed in the policy is deleted by guid, whatever its status. Duplicate
        // guids collapse because they are gathered into a set.
        backupService.delete(policy.getClusterId(), policy.getBackups().stream()
                .map(InvalidBackupInfo::guid)
                .collect(Collectors.toUnmodifiableSet()), policy.getActionId());
    }

    @Override
    protected void cleanupRestorePointTable(InvalidBackupCleanupPolicy policy) {
        // For each invalid backup, collect restore points up to the next successful backup (or all later ones)
        final Set<Integer> restorePointIds = policy.getBackups().stream()
                .filter(backup -> BackupStatus.INVALID.equals(backup.status()))
                .map(backup -> backupService.getClosestNextBackup(ClosestBackupCriteriaDto.builder()
                                .clusterId(policy.getClusterId())
                                .timestamp(Timestamp.valueOf(backup.startTime()))
                                .status(BackupStatus.DONE)
                                .build())
                        .map(closestBackup -> restorePointService.getRestorePointIdListBetweenCreateTimesIncludingLeftBorder(
                                policy.getClusterId(),
                                backup.startTime(),
                                closestBackup.getStartTime(),
                                policy.getExcludeIntervals()))
                        .orElseGet(() -> restorePointService.getRestorePointIdListAfterCreateTimeIncludingBorder(
                                policy.getClusterId(),
                                backup.startTime(),
                                policy.getExcludeIntervals()))
                ).flatMap(Collection::stream)
                .collect(Collectors.toUnmodifiableSet());

        // Overlapping ranges from several invalid backups give the same id once, since the stream
        // ends in a set. The call runs even when the set is empty, with no early return or log.
        restorePointService.deleteRestorePointByRestorePointIdList(restorePointIds);
    }

    @Override
    public CleanupPolicyType getType() {
        return CleanupPolicyType.INVALID_BACKUP;
    }
}
