/*
 * Stores logical backup configs per cluster. Configs are created, read by cluster and id or all of
 * a cluster, and deleted singly or per cluster, and one can be set or cleared as the cluster's
 * current config.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;

import java.util.List;
import java.util.Optional;

public interface LogicalBackupConfigRepository {

    LogicalBackupConfigEntity create(LogicalBackupConfigEntity config);

    Optional<LogicalBackupConfigEntity> getById(int clusterId, int id);

    List<LogicalBackupConfigEntity> getByClusterId(int clusterId);

    void deleteById(int id);

    void deleteByClusterId(int clusterId);

    /**
     * Makes the config the cluster's current one (logical_cluster_config and cluster.logical_backup_config_id).
     */
    void setClusterConfig(int clusterId, int configId);

    void removeClusterConfig(int clusterId);
}
