/*
 * Declares the reads and writes of backup configs, keyed by config id or by cluster id. Besides
 * create, update and delete of whole configs, status and cluster topology are updated by id alone.
 * getAll takes many ids at once, with a flag for loading storage. Per-cluster reads return either
 * the single newest config or the applied ones, plus the cluster's config links as
 * ClusterConfigExtendedEntity values.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterConfigExtendedEntity;

import java.util.Collection;
import java.util.List;

public interface BackupConfigService {

    /**
     * The config with its storage, or null.
     */
    BackupConfigEntity get(int id);

    List<BackupConfigEntity> getAll(Collection<Integer> ids, boolean withStorage);

    Collection<ClusterConfigExtendedEntity> getAllClusterConfigs(int clusterId);

    /**
     * The cluster's config of the highest version, whatever its status, with its storage; null if
     * the cluster has none.
     */
    BackupConfigEntity getLatest(int clusterId);

    /**
     * The cluster's applied configs, newest first.
     */
    List<BackupConfigEntity> getLatestActual(int clusterId);

    BackupConfigEntity create(BackupConfigEntity backupConfig);

    BackupConfigEntity update(BackupConfigEntity backupConfig);

    void updateStatus(int id, BackupConfigStatus status);

    void updateTopology(int id, ClusterTopology clusterTopology);

    void delete(int id);

    /**
     * Removes the configs nothing uses: not applied, not the newest of their cluster, and named by
     * no backup, restore point or cluster.
     */
    void cleanup();
}
