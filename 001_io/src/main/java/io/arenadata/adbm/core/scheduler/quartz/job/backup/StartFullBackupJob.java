/*
 * Spring component that runs StartBackupJob with the backup type fixed to FULL; route choice and
 * exchange attributes come from the parent.
 */
package io.arenadata.adbm.core.scheduler.quartz.job.backup;

import io.arenadata.adbm.core.scheduler.quartz.job.RouteJobTemplate;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;

import org.springframework.stereotype.Component;

@Component
public class StartFullBackupJob extends StartBackupJob {
  public StartFullBackupJob(ClusterService clusterService, RouteJobTemplate jobTemplate, BackupConfigService backupConfigService) {
    // This constant is the only thing this class adds.
    super(clusterService, jobTemplate, backupConfigService, BackupTypeDto.FULL);
  }
}
