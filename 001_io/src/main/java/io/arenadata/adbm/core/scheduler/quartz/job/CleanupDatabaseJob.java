/*
 * On each Quartz firing, loads every cluster through an empty ClusterCriteriaDto and asks
 * BackupService to remove expired backup metadata one cluster at a time. An exception for one
 * cluster leaves the clusters after it untouched until the next run.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.ClusterService;

import lombok.RequiredArgsConstructor;
import org.quartz.JobExecutionContext;

/**
 * Removes the rows of backups deleted longer ago than their cluster's deleted_backup_ttl_minutes.
 */
@RequiredArgsConstructor
public class CleanupDatabaseJob extends AbstractSyncJob {
    private final ClusterService clusterService;
    private final BackupService backupService;

    @Override
    protected void exec(JobExecutionContext jobExecutionContext) {
        clusterService.getAll(ClusterCriteriaDto.builder().build())
                .forEach(cluster -> backupService.removeExpiredBackupsMetadata(cluster.getId()));
    }
}
