/*
 * Cleans up one cluster's backups and restore points from the policy's left border onward, with no
 * upper border, skipping excluded intervals. The backup step passes the left border to the backup
 * service's after-start-time call, whose name marks the border as included. The restore-point step
 * fetches ids with the matching after-create-time query and deletes them. It stops after a log
 * line when none are found.
 */
package io.arenadata.adbm.core.service.cleanup.policyexecutor.impl;

import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.RestorePointCleanupPolicy;
import io.arenadata.adbm.core.service.cleanup.policyexecutor.AbstractCleanupPolicyExecutor;

import java.util.Collection;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service("restorePointCleanupPolicyExecutor")
public class RestorePointCleanupPolicyExecutor extends AbstractCleanupPolicyExecutor<RestorePointCleanupPolicy> {

    public RestorePointCleanupPolicyExecutor(BackupService backupService,
                                             RestorePointService restorePointService,
                                             RestoreService restoreService,
                                             BackupConfigService backupConfigService) {
        super(backupService, restorePointService, restoreService, backupConfigService);
    }

    @Override
    public CleanupPolicyType getType() {
        return CleanupPolicyType.RP_WITH_NO_BORDERS;
    }

    @Override
    protected void cleanupBackupTable(RestorePointCleanupPolicy policy) {
        log.info("Cleanup backup table. Policy: restore point without upper border: " +
                        "Cluster id: {}. All records will be deleted starting from {} with excluding " +
                        "intervals: {}",
                policy.getClusterId(),
                policy.getLeftBorder(),
                policy.getExcludeIntervals());

        // Only the left border is used; any right border the policy may hold is not passed. Backup
        // types are not restricted here.
        backupService.cleanupAfterStartTimeIncluding(policy.getClusterId(), policy.getLeftBorder(),
                policy.getExcludeIntervals(), policy.getActionId());
    }

    @Override
    protected void cleanupRestorePointTable(RestorePointCleanupPolicy policy) {
        // Uses the same left border and excluded intervals as the backup step, so everything from
        // that point on is selected in both tables.
        final Collection<Integer> restorePointIds = restorePointService.getRestorePointIdListAfterCreateTimeIncludingBorder(
                policy.getClusterId(),
                policy.getLeftBorder(),
                policy.getExcludeIntervals());

        // An empty id list skips both the detailed log and the delete call.
        if (restorePointIds.isEmpty()) {
            log.info("There are no any restore points to delete");
            return;
        }

        log.info("Cleanup restore point table. Policy: restore point without upper border: " +
                        "Cluster id: {}. All records will be deleted starting from {} with excluding " +
                        "intervals: {}. The list of deleting restore point id: {}. Total amount: {}",
                policy.getClusterId(),
                policy.getLeftBorder(),
                policy.getExcludeIntervals(),
                restorePointIds,
                restorePointIds.size());

        // Deletes through the base-class helper, which hands the ids to the restore point service.
        deleteRestorePointsByIds(restorePointIds);
    }
}
