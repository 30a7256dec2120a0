/*
 * Cleans up one cluster's backups and restore points inside a window bounded on both sides,
 * skipping excluded intervals. The backup step passes both borders to the backup service's
 * between-start-times call whose name marks the left border as included. The restore-point step
 * fetches ids with the matching left-inclusive query and deletes them. Both steps use the same
 * borders and intervals, so the two tables are cut over the same window.
 */
package io.arenadata.adbm.core.service.cleanup.policyexecutor.impl;

import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.RestorePointBorderCleanupPolicy;
import io.arenadata.adbm.core.service.cleanup.policyexecutor.AbstractCleanupPolicyExecutor;

import java.util.Collection;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service("restorePointBorderCleanupPolicyExecutor")
public class RestorePointBorderCleanupPolicyExecutor extends AbstractCleanupPolicyExecutor<RestorePointBorderCleanupPolicy> {

    public RestorePointBorderCleanupPolicyExecutor(BackupService backupService,
                                                   RestorePointService restorePointService,
                                                   RestoreService restoreService,
                                                   BackupConfigService backupConfigService) {
        super(backupService, restorePointService, restoreService, backupConfigService);
    }

    @Override
    public CleanupPolicyType getType() {
        return CleanupPolicyType.RP_WITH_BORDERS;
    }

    @Override
    protected void cleanupBackupTable(RestorePointBorderCleanupPolicy policy) {
        log.info("Cleanup backup table. Policy: restore point with borders: " +
                        "Cluster id: {}. All records will be deleted starting from {} till {} with excluding " +
                        "intervals: {}",
                policy.getClusterId(),
                policy.getLeftBorder(),
                policy.getRightBorder(),
                policy.getExcludeIntervals());

        // Unlike the diff executor, no backup types are passed, so the backup service is asked
        // about the window without a type restriction.
        backupService.cleanupBetweenStartTimesIncludingLeft(policy.getClusterId(),
                policy.getLeftBorder(),
                policy.getRightBorder(),
                policy.getExcludeIntervals(),
                policy.getActionId());
    }

    @Override
    protected void cleanupRestorePointTable(RestorePointBorderCleanupPolicy policy) {
        // Uses the same left border, right border and excluded intervals as the backup step. The
        // restore point query's name marks the left border as included, matching the backup call.
        final Collection<Integer> restorePointIds = restorePointService.getRestorePointIdListBetweenCreateTimesIncludingLeftBorder(
                policy.getClusterId(),
                policy.getLeftBorder(),
                policy.getRightBorder(),
                policy.getExcludeIntervals());

        // An empty id list skips both the detailed log and the delete call.
        if (restorePointIds.isEmpty()) {
            log.info("There are no any restore points to delete");
            return;
        }

        log.info("Cleanup restore point table. Policy: restore point with borders: " +
                        "Cluster id: {}. All records will be deleted starting from {} till {} with excluding " +
                        "intervals: {}. The list of deleting restore point id: {}. Total amount: {}",
                policy.getClusterId(),
                policy.getLeftBorder(),
                policy.getRightBorder(),
                policy.getExcludeIntervals(),
                restorePointIds,
                restorePointIds.size());

        // Deletes through the base-class helper, which hands the ids to the restore point service.
        deleteRestorePointsByIds(restorePointIds);
    }
}
