/*
 * Template for one cleanup run: execute casts the incoming policy to the subclass's policy type,
 * then runs the backup-table hook, the restore-point hook and the shared backup_config cleanup in
 * that fixed order. Subclasses supply the two table-specific hooks and get the services as
 * protected fields. The config service stays private and is reached only through
 * cleanupBackupConfigTable.
 */
package io.arenadata.adbm.core.service.cleanup.policyexecutor;

import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.cleanup.policy.AbstractCleanupPolicy;

import java.util.Collection;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

/**
 * Performs cleanup the same way for all entities except the backup and restore point tables.
 */
@Slf4j
@FieldDefaults(level = AccessLevel.PROTECTED)
@RequiredArgsConstructor
public abstract class AbstractCleanupPolicyExecutor<T extends AbstractCleanupPolicy> implements CleanupPolicyExecutor {
    final BackupService backupService;
    final RestorePointService restorePointService;
    final RestoreService restoreService;
    private final BackupConfigService backupConfigService;

    @Override
    public void execute(AbstractCleanupPolicy cleanupPolicy) {
        // Unchecked cast: callers must pass a policy of the subclass's type T, otherwise the hook
        // call fails with a ClassCastException.
        final T policy = (T) cleanupPolicy;
        log.info("Starting cleanup {} for cluster {}", getType(), cleanupPolicy.getClusterId());

        cleanupBackupTable(policy);

        // Runs after the backup step, so a subclass that reads backups here sees whatever that
        // step left in place.
        cleanupRestorePointTable(policy);

        cleanupBackupConfigTable();
    }

    protected abstract void cleanupBackupTable(T policy);

    protected abstract void cleanupRestorePointTable(T policy);

    protected void cleanupBackupConfigTable() {
        log.info("Cleanup {} table", "backup_config");
        backupConfigService.cleanup();
    }

    protected void deleteRestorePointsByIds(Collection<Integer> restorePointIds) {
        restorePointService.deleteRestorePointByRestorePointIdList(restorePointIds);
    }
}
