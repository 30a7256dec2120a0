/*
 * Walks the active clusters and refreshes each one's stored status and topology. For each cluster,
 * exec re-reads BASH and SQL database info and saves status and version. When the database is up
 * and no binary-backup lock exists, it rebuilds the topology: from dispatcher segment
 * configuration in updateClusterInfo, or from an ADPG agent in updateAdpgClusterTopology. The new
 * topology is written to the latest backup config, and that config is marked invalid when the
 * primary segment count or host set changed. Non-ADPG topology failures are held and the last one
 * is rethrown after the loop.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import ADBM.agent.AdbSegmentConfiguration;
import ADBM.agent.CommandType;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.adpg.AdpgTopologyMapper;
import io.arenadata.adbm.core.api.common.context.RequestContextHolder;
import io.arenadata.adbm.core.configuration.properties.EurekaProperties;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.topology.ClusterTopologyFactory;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyValidationResult;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupStorageService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.DatabaseInfoService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.impl.adpg.AdpgClusterTopologyService;
import io.arenadata.adbm.core.service.topology.ClusterTopologyValidator;
import io.arenadata.adbm.core.service.topology.HostSegmentGroupProvider;
import io.arenadata.adbm.core.ui.model.DatabaseDto;
import io.arenadata.adbm.core.ui.model.ServiceStatusDto;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateClusterInfoJob extends AbstractSyncJob {
  private static final Logger log = LoggerFactory.getLogger(UpdateClusterInfoJob.class);

  /**
   * Dependencies are field-injected by Spring, so they stay null on an instance that was not wired
   * as a bean.
   */
  @Autowired private EurekaProperties eurekaProperties;
  @Autowired private ClusterService clusterService;
  @Autowired private AgentServerInfoService agentServerInfoService;
  @Autowired private ClusterLockService clusterLockService;
  @Autowired private BackupConfigService backupConfigService;
  @Autowired private BackupStorageService backupStorageService;
  @Autowired private HostSegmentGroupProvider hostSegmentGroupProvider;
  @Autowired private DatabaseInfoService databaseInfoService;
  @Autowired private ClusterTopologyFactory clusterTopologyFactory;
  @Autowired private ClusterTopologyValidator clusterTopologyValidator;
  @Autowired private AgentProvider agentProvider;
  @Autowired private AdpgClusterTopologyService adpgClusterTopologyService;
  @Autowired private AdpgTopologyMapper adpgTopologyMapper;

  @Override
  protected void exec(JobExecutionContext jobExecutionContext) {
    // Holds the latest topology failure from the non-ADPG path; an AtomicReference because a
    // lambda can only capture effectively final locals. Later failures overwrite earlier ones, so
    // with two failing clusters only the second is rethrown.
    AtomicReference<RuntimeException> exception = new AtomicReference<>(null);
    // No criteria are set on the builder; inactive clusters are dropped in the stream.
    clusterService.getAll(ClusterCriteriaDto.builder().build()).stream()
          .filter(ClusterEntity::isActive)
          .forEach(cluster -> {
            log.info("Updating info for cluster {}[{}]", cluster.getName(), cluster.getId());
            Integer clusterId = cluster.getId();

            // Set per cluster, before either branch, so every service call for that cluster runs
            // under the system request context.
            RequestContextHolder.setSystemRequestContext(eurekaProperties);

            // ADPG clusters take their own path and return early, so none of the segment-based
            // steps below run for them.
            if (clusterService.isADPG(cluster.getType())) {
              execAdpg(cluster);
              return;
            }

            // Each kind is reset right before it is fetched; the BASH result is what gets saved,
            // while the SQL result only gates it.
            agentServerInfoService.resetDatabaseInfo(clusterId, CommandType.BASH);
            DatabaseDto databaseDtoBash = agentServerInfoService.getDatabaseInfo(clusterId, CommandType.BASH);

            agentServerInfoService.resetDatabaseInfo(clusterId, CommandType.SQL);
            DatabaseDto databaseDtoSql = agentServerInfoService.getDatabaseInfo(clusterId, CommandType.SQL);

            // A DOWN SQL check overrides the BASH status, so DOWN is saved even if BASH reported
            // otherwise; topology is then skipped because the UP check below fails.
            if (databaseDtoSql.getStatus() == ServiceStatusDto.DOWN) {
              databaseDtoBash.setStatus(ServiceStatusDto.DOWN);
              log.info(String.format("Cluster has a DOWN status, skipping cluster topology update. Cluster info: %s",
                  databaseDtoSql));
            }
            clusterService.updateStatusAndInternalVersion(cluster, databaseDtoBash);

            // Only an UP SQL status continues; any other status skips both the topology and the
            // storage updates.
            if (databaseDtoSql.getStatus() == ServiceStatusDto.UP) {
              BackupConfigEntity backupConfig = backupConfigService.getLatest(clusterId);
              // While a binary backup action holds the lock, topology is left alone, but the
              // storage state below is still updated.
              if (!clusterLockService.isExistLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, cluster.getId())) {
                try {
                  updateClusterInfo(cluster, backupConfig);
                } catch (RuntimeException e) {
                  log.error(String.format("Failed to update cluster topology for clusterId %d: %s", cluster.getId(), e.getMessage()));
                  exception.set(e);
                }
              }
              // Without a backup config there is no storage state to update, so this cluster ends
              // here; updateClusterInfo handles a null config on its own.
              if (backupConfig == null) {
                log.debug("Backup config for cluster {} is null, skipping cluster topology update.", clusterId);
                return;
              }
              try {
                backupStorageService.updateStorageState(backupConfig);
              } catch (IllegalArgumentException ex) {
                log.warn(ex.getMessage(), ex);
              }
            }
          });
    // Rethrown only after every visited cluster was handled, so one failing topology does not
    // block the others.
    if (exception.get() != null) {
      throw exception.get();
    }
  }

  /**
   * Rebuilds a non-ADPG cluster's topology from its dispatcher agent, validates it, and stores it
   * on the cluster and then on the backup config; an invalid topology throws before anything is
   * saved.
   */
  private void updateClusterInfo(ClusterEntity cluster, BackupConfigEntity backupConfig) {
    Integer clusterId = cluster.getId();
    Map<AgentRole, Set<AgentServerStub>> allAgentsByRoleMap = agentProvider.getAllAgentsByRoleMapWithRetry(clusterId, false);
    // A fresh AgentByRoleMaps holding only this cluster's agents, so the dispatcher lookup and the
    // validator see the same agent set.
    AgentByRoleMaps agentByRoleMaps = new AgentByRoleMaps();
    agentByRoleMaps.getAgentsByClusterId().put(clusterId, allAgentsByRoleMap);
    AgentServerStub dispatcher = agentByRoleMaps.getDispatcher(clusterId);

    Map<String, List<AdbSegmentConfiguration>> hostSegmentConfigMap = hostSegmentGroupProvider
        .getHostSegmentConfigMap(dispatcher);

    // The interconnect setting read from the dispatcher goes into the topology factory together
    // with the per-host segment configurations.
    String interconnectType = databaseInfoService.getPgSetting(dispatcher, "gp_interconnect_type");
    ClusterTopology currentClusterTopology = clusterTopologyFactory.create(clusterId, hostSegmentConfigMap, interconnectType);
    log.trace("Current cluster topology {}", currentClusterTopology);
    ClusterTopologyValidationResult validationResult = clusterTopologyValidator
        .validate(currentClusterTopology, dispatcher, agentByRoleMaps);
    // Thrown as IllegalArgumentException, which exec catches as a RuntimeException and records for
    // rethrow.
    if (!validationResult.isValid()) {
      throw new IllegalArgumentException("Current topology is invalid, skipping cluster topology update.");
    }

    log.debug("Saving cluster topology {} to db for cluster: {}", currentClusterTopology, clusterId);
    // The cluster's topology is saved even when no backup config exists.
    clusterService.updateTopology(clusterId, currentClusterTopology);

    if (backupConfig == null ) {
      log.debug("Backup config for cluster {} is null, skipping cluster topology update.", clusterId);
      return;
    }
    // Counts primary segments across all hosts, e.g. two hosts each with four primaries and four
    // mirrors give 8.
    long currentPrimarySegmentCount = currentClusterTopology.getSegmentHostConfigurations().stream()
        .flatMap(sc -> sc.getSegmentConfigurations().stream())
        .map(Segment::getConfiguration)
        .filter(SegmentConfiguration::isPrimary)
        .count();

    // A null recorded count never invalidates; otherwise the Integer is compared with the long
    // count, e.g. recorded 8 and current 6 marks the config invalid, recorded 8 and current 8
    // leaves it.
    boolean primarySegmentCountChanged = backupConfig.getPrimarySegmentCount() != null
        && backupConfig.getPrimarySegmentCount().intValue() != currentPrimarySegmentCount;
    if (primarySegmentCountChanged) {
      log.info("Primary segment count didn't match - last recorded: {}, current: {} -> setting flag backupConfigValid to false for cluster {}",
          backupConfig.getPrimarySegmentCount(), currentPrimarySegmentCount, clusterId);
      clusterService.updateBackupConfigValid(clusterId, false);
    }

    log.debug("Saving cluster topology {} to db for backup config: {}", currentClusterTopology, backupConfig.getId());
    // The backup config's topology is updated whether or not the count changed.
    backupConfigService.updateTopology(backupConfig.getId(), currentClusterTopology);
  }

  /**
   * Mirrors exec's status steps for ADPG clusters; topology failures here are only logged, never
   * reach the exception rethrown by exec, and storage state is not updated.
   */
  private void execAdpg(ClusterEntity cluster) {
    int clusterId = cluster.getId();

    agentServerInfoService.resetDatabaseInfo(clusterId, CommandType.BASH);
    DatabaseDto databaseInfo = agentServerInfoService.getDatabaseInfo(clusterId, CommandType.BASH);

    agentServerInfoService.resetDatabaseInfo(clusterId, CommandType.SQL);
    DatabaseDto databaseDtoSql = agentServerInfoService.getDatabaseInfo(clusterId, CommandType.SQL);

    if (databaseDtoSql.getStatus() == ServiceStatusDto.DOWN) {
      databaseInfo.setStatus(ServiceStatusDto.DOWN);
      log.info(String.format("Cluster has a DOWN status, skipping cluster topology update. Cluster info: %s", databaseDtoSql));
    }
    clusterService.updateStatusAndInternalVersion(cluster, databaseInfo);

    // This checks the BASH result, which was forced to DOWN above whenever SQL was down.
    if (databaseInfo.getStatus() == ServiceStatusDto.UP) {
      if (!clusterLockService.isExistLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, clusterId)) {
        try {
          updateAdpgClusterTopology(cluster);
        } catch (RuntimeException e) {
          log.error(String.format("Failed to update cluster topology for clusterId %d: %s", clusterId, e.getMessage()));
        }
      }
    }
  }

  /**
   * Package-private; fetches the topology from one ADPG agent of the cluster and maps it together
   * with the cluster entity.
   */
  void updateAdpgClusterTopology(ClusterEntity cluster) {
    AgentServerStub stub = agentProvider.getAnyAdpgAgent(cluster.getId());
    ClusterTopology currentClusterTopology = adpgTopologyMapper.toClusterTopology(
      adpgClusterTopologyService.getClusterTopology(stub), cluster);

    BackupConfigEntity backupConfig = backupConfigService.getLatest(cluster.getId());
    // The comparison reads the topology stored on the latest backup config, so it must run before
    // updateTopology overwrites it below.
    boolean hostsSetChanged = adpgClusterTopologyService.isHostsSetChanged(backupConfig.getClusterTopology(), currentClusterTopology);

    backupConfigService.updateTopology(backupConfig.getId(), currentClusterTopology);

    if (hostsSetChanged) {
      // a changed host set invalidates the current backup config
      clusterService.updateBackupConfigValid(cluster.getId(), false);
    }
  }
}
