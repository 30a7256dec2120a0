/*
 * Cleans up full backups of one cluster: everything created before the policy's right border,
 * except within the excluded intervals. There is no left border. The backup step passes that
 * cut-off to the backup service. The restore-point step fetches the ids of restore points created
 * before the same border and deletes them by id. It does nothing beyond logging when there are
 * none.
 */
package io.arenadata.adbm.core.service.cleanup.policyexecutor.impl;

import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.FullBackupCleanupPolicy;
import io.arenadata.adbm.core.service.cleanup.policyexecutor.AbstractCleanupPolicyExecutor;

import java.util.Collection;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service("fullBackupCleanupPolicyExecutor")
public class FullBackupCleanupPolicyExecutor extends AbstractCleanupPolicyExecutor<FullBackupCleanupPolicy> {

    public FullBackupCleanupPolicyExecutor(BackupService backupService,
                                           RestorePointService restorePointService,
                                           RestoreService restoreService,
                                           BackupConfigService backupConfigService) {
        super(backupService, restorePointService, restoreService, backupConfigService);
    }

    @Override
    public CleanupPolicyType getType() {
        return CleanupPolicyType.FULL_BACKUP;
    }

    @Override
    protected void cleanupBackupTable(FullBackupCleanupPolicy policy) {
        log.info("Cleanup backup table. Policy: full backup: " +
                        "Cluster id: {}. All records will be deleted before {} with excluding intervals: {}",
                policy.getClusterId(),
                policy.getRightBorder(),
                policy.getExcludeIntervals());

        // Passes the right border and excluded intervals along with the policy's action id; which
        // backups are removed is decided by the backup service.
        backupService.cleanupBeforeStartTime(policy.getClusterId(),
                policy.getRightBorder(),
                policy.getExcludeIntervals(),
                policy.getActionId());
    }

    @Override
    protected void cleanupRestorePointTable(FullBackupCleanupPolicy policy) {
        // Uses the same right border and excluded intervals as the backup step, so both tables are
        // cut at one point in time.
        final Collection<Integer> restorePointIds =
                restorePointService.getRestorePointIdListBeforeCreateTime(
                        policy.getClusterId(),
                        policy.getRightBorder(),
                        policy.getExcludeIntervals());

        // An empty id list means no restore point lies before the border, so the delete call and
        // its detailed log are skipped.
        if (restorePointIds.isEmpty()) {
            log.info("There are no any restore points to delete");
            return;
        }

        log.info("Cleanup restore point table. Policy: full backup: " +
                        "Cluster id: {}. All records will be deleted before {} with excluding intervals: {}. " +
                        "The list of deleting restore point id: {}. Total amount: {}",
                policy.getClusterId(),
                policy.getRightBorder(),
                policy.getExcludeIntervals(),
                restorePointIds,
                restorePointIds.size());

        // Deletes through the base-class helper, which hands the ids to the restore point service.
        deleteRestorePointsByIds(restorePointIds);
    }
}
