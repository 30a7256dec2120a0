/*
 * Starts a cluster backup through a route chosen by cluster type, with the backup type fixed per
 * subclass. RouteJob receives getRouteType as its route selector. enrichExchangeDto adds the
 * latest backup config id, the target cluster id and a backup request to the exchange.
 */
package io.arenadata.adbm.core.scheduler.quartz.job.backup;

import com.google.common.base.Preconditions;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.scheduler.quartz.job.RouteJob;
import io.arenadata.adbm.core.scheduler.quartz.job.RouteJobTemplate;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.ui.model.BackupRequestDto;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.db.model.enums.ClusterType;

public class StartBackupJob extends RouteJob {
  private final BackupTypeDto backupTypeDto;
  private final BackupConfigService backupConfigService;

  public StartBackupJob(ClusterService clusterService, RouteJobTemplate jobTemplate, BackupConfigService backupConfigService, BackupTypeDto backupTypeDto) {
    super(clusterService, jobTemplate, StartBackupJob::getRouteType);
    this.backupConfigService = backupConfigService;
    this.backupTypeDto = backupTypeDto;
  }

  /**
   * ADB maps to START_BACKUP, while ADPG and PURE_POSTGRES share ADPG_START_BACKUP. UNKNOWN throws
   * IllegalStateException instead of picking a route.
   */
  public static RouteType getRouteType(ClusterType clusterType) {
    return switch (clusterType) {
      case ADB -> RouteType.START_BACKUP;
      case ADPG, PURE_POSTGRES -> RouteType.ADPG_START_BACKUP;
      case UNKNOWN -> throw new IllegalStateException("Unknown cluster type");
    };
  }

  @Override
  protected void enrichExchangeDto(ExchangeDto exchangeDto, ClusterEntity cluster) {
    Preconditions.checkNotNull(cluster);
    BackupConfigEntity backupConfig = backupConfigService.getLatest(cluster.getId());
    // Checksum use comes from the latest backup config; the remaining arguments are fixed
    // constants here.
    BackupRequestDto backupRequestDto = new BackupRequestDto(backupTypeDto, null, backupConfig.isUseChecksums(), true, null, false);
    exchangeDto.setRouteAttribute(RequestAttribute.BACKUP_CONFIG_ID, backupConfig.getId());
    // Both ids come from the same cluster lookup, so the exchange always targets the cluster whose
    // config was read.
    exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
    exchangeDto.setRouteAttribute(RequestAttribute.BACKUP_REQUEST, backupRequestDto);
  }
}
