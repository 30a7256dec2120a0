/*
 * Creates, reads and deletes logical backup config rows and links a cluster to one of them. A link
 * is held in two places, a logical_cluster_config row and cluster.logical_backup_config_id, and
 * setClusterConfig and removeClusterConfig always change both. Rows become
 * LogicalBackupConfigEntity through toEntity, with the jsonb parameters handled as plain strings.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import static io.arenadata.adbm.db.model.tables.Cluster.CLUSTER;
import static io.arenadata.adbm.db.model.tables.LogicalBackupConfig.LOGICAL_BACKUP_CONFIG;
import static io.arenadata.adbm.db.model.tables.LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.repository.pg.LogicalBackupConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.db.model.tables.records.LogicalBackupConfigRecord;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.springframework.stereotype.Repository;

/**
 * jOOQ access to the logical backup configs of the clusters.
 */
@Repository
@RequiredArgsConstructor
public class LogicalBackupConfigRepositoryImpl implements LogicalBackupConfigRepository {
    private final DSLContext dsl;

    /**
     * Sets create and update time to now and returns the inserted row as the database filled it,
     * so the generated id and any defaulted columns come back.
     */
    @Override
    public LogicalBackupConfigEntity create(LogicalBackupConfigEntity config) {
        // Null parameters stay SQL NULL; otherwise the string is wrapped as JSONB as it is.
        return toEntity(dsl.insertInto(LOGICAL_BACKUP_CONFIG)
                .set(LOGICAL_BACKUP_CONFIG.CLUSTER_ID, config.getClusterId())
                .set(LOGICAL_BACKUP_CONFIG.REPO_CONFIG_ID, config.getRepoConfigId())
                .set(LOGICAL_BACKUP_CONFIG.PARAMETERS, config.getParameters() == null ? null : JSONB.valueOf(config.getParameters()))
                .set(LOGICAL_BACKUP_CONFIG.CREATE_TIME, DateTimeUtils.localDateTimeNow())
                .set(LOGICAL_BACKUP_CONFIG.UPDATE_TIME, DateTimeUtils.localDateTimeNow())
                .returning()
                .fetchOne());
    }

    /**
     * Matches on both id and cluster, so an id belonging to another cluster yields empty.
     */
    @Override
    public Optional<LogicalBackupConfigEntity> getById(int clusterId, int id) {
        return dsl.selectFrom(LOGICAL_BACKUP_CONFIG)
                .where(LOGICAL_BACKUP_CONFIG.ID.eq(id), LOGICAL_BACKUP_CONFIG.CLUSTER_ID.eq(clusterId))
                .fetchOptional(LogicalBackupConfigRepositoryImpl::toEntity);
    }

    /**
     * Empty list when the cluster has no config; otherwise ordered by ascending id.
     */
    @Override
    public List<LogicalBackupConfigEntity> getByClusterId(int clusterId) {
        return dsl.selectFrom(LOGICAL_BACKUP_CONFIG)
                .where(LOGICAL_BACKUP_CONFIG.CLUSTER_ID.eq(clusterId))
                .orderBy(LOGICAL_BACKUP_CONFIG.ID)
                .fetch(LogicalBackupConfigRepositoryImpl::toEntity);
    }

    @Override
    public void deleteById(int id) {
        dsl.deleteFrom(LOGICAL_BACKUP_CONFIG)
                .where(LOGICAL_BACKUP_CONFIG.ID.eq(id))
                .execute();
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        dsl.deleteFrom(LOGICAL_BACKUP_CONFIG)
                .where(LOGICAL_BACKUP_CONFIG.CLUSTER_ID.eq(clusterId))
                .execute();
    }

    @Override
    public void setClusterConfig(int clusterId, int configId) {
        // Clearing first leaves at most one link row for the cluster from this method; e.g.
        // switching from config 3 to 5 deletes the link to 3, then writes 5 to both the link table
        // and the cluster row.
        removeClusterConfig(clusterId);
        dsl.insertInto(LOGICAL_CLUSTER_CONFIG)
                .set(LOGICAL_CLUSTER_CONFIG.CLUSTER_ID, clusterId)
                .set(LOGICAL_CLUSTER_CONFIG.LOGICAL_BACKUP_CONFIG_ID, configId)
                .execute();
        dsl.update(CLUSTER).set(CLUSTER.LOGICAL_BACKUP_CONFIG_ID, configId).where(CLUSTER.ID.eq(clusterId)).execute();
    }

    @Override
    public void removeClusterConfig(int clusterId) {
        dsl.deleteFrom(LOGICAL_CLUSTER_CONFIG)
                .where(LOGICAL_CLUSTER_CONFIG.CLUSTER_ID.eq(clusterId))
                .execute();
        // The cast picks the typed set overload; a bare null would be ambiguous between set(Field,
        // T) and set(Field, Field).
        dsl.update(CLUSTER).set(CLUSTER.LOGICAL_BACKUP_CONFIG_ID, (Integer) null).where(CLUSTER.ID.eq(clusterId)).execute();
    }

    /**
     * Copies id, cluster, version, parameters and repo config id; parameters go back to the raw
     * JSON text via data().
     */
    private static LogicalBackupConfigEntity toEntity(LogicalBackupConfigRecord record) {
        LogicalBackupConfigEntity config = new LogicalBackupConfigEntity();
        config.setId(record.getId());
        config.setClusterId(record.getClusterId());
        config.setVersion(record.getVersion());
        config.setParameters(record.getParameters() == null ? null : record.getParameters().data());
        config.setRepoConfigId(record.getRepoConfigId());
        return config;
    }
}
