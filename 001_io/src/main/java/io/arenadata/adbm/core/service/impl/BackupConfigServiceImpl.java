/*
 * Reads and writes backup configuration rows with jOOQ. Queries go through fetch, which maps rows
 * with the Spring row mapper, and withStorage then attaches the linked storage from
 * BackupConfigStorageRepository. Writes convert the entity back with toRecord. Ids and, when
 * absent, versions come from the database on insert, and cleanup prunes configurations that are
 * neither newest nor referenced.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.repository.pg.BackupConfigStorageRepository;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterConfigExtendedEntity;
import io.arenadata.adbm.core.repository.pg.rowmapper.BackupConfigurationRowMapper;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.db.model.tables.records.BackupConfigRecord;

import io.vertx.core.json.Json;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.JSON;
import org.jooq.SortField;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.db.model.tables.Backup.BACKUP;
import static io.arenadata.adbm.db.model.tables.BackupConfig.BACKUP_CONFIG;
import static io.arenadata.adbm.db.model.tables.BackupConfigStorage.BACKUP_CONFIG_STORAGE;
import static io.arenadata.adbm.db.model.tables.Cluster.CLUSTER;
import static io.arenadata.adbm.db.model.tables.RestorePoint.RESTORE_POINT;

@Service
@RequiredArgsConstructor
public class BackupConfigServiceImpl implements BackupConfigService {
    private final DSLContext dsl;
    private final BackupConfigStorageRepository backupConfigStorageRepository;

    @Override
    public BackupConfigEntity get(int id) {
        // Returns null, not an empty Optional, when no row has this id; a config that is found
        // always gets its storage attached.
        return fetch(BACKUP_CONFIG.ID.eq(id), BACKUP_CONFIG.ID.asc()).stream()
                .findFirst().map(this::withStorage).orElse(null);
    }

    @Override
    public List<BackupConfigEntity> getAll(Collection<Integer> ids, boolean withStorage) {
        List<BackupConfigEntity> configs = fetch(BACKUP_CONFIG.ID.in(ids), BACKUP_CONFIG.ID.asc());
        // Skipping storage saves one repository lookup per config when callers only need the rows
        // themselves.
        return withStorage ? configs.stream().map(this::withStorage).toList() : configs;
    }

    @Override
    public Collection<ClusterConfigExtendedEntity> getAllClusterConfigs(int clusterId) {
        return dsl.select(BACKUP_CONFIG.CLUSTER_ID, BACKUP_CONFIG.ID).from(BACKUP_CONFIG)
                .where(BACKUP_CONFIG.CLUSTER_ID.eq(clusterId))
                .fetch(r -> new ClusterConfigExtendedEntity(r.value1(), r.value2()));
    }

    @Override
    public BackupConfigEntity getLatest(int clusterId) {
        // The newest version wins, and the id ordering breaks ties between equal versions: two
        // version-3 rows give the one with the higher id.
        return fetch(BACKUP_CONFIG.CLUSTER_ID.eq(clusterId), BACKUP_CONFIG.VERSION.desc(), BACKUP_CONFIG.ID.desc())
                .stream().findFirst().map(this::withStorage).orElse(null);
    }

    @Override
    public List<BackupConfigEntity> getLatestActual(int clusterId) {
        // Returns every applied config of the cluster, newest first, not only the latest one.
        return fetch(BACKUP_CONFIG.CLUSTER_ID.eq(clusterId)
                        .and(BACKUP_CONFIG.STATUS.eq(io.arenadata.adbm.db.model.enums.BackupConfigStatus.applied)),
                BACKUP_CONFIG.VERSION.desc(), BACKUP_CONFIG.ID.desc()).stream().map(this::withStorage).toList();
    }

    @Override
    public BackupConfigEntity create(BackupConfigEntity backupConfig) {
        if (backupConfig.getCreateTime() == null) {
            // The creation time is filled in UTC only when the caller left it empty.
            backupConfig.setCreateTime(LocalDateTime.now(ZoneOffset.UTC));
        }
        BackupConfigRecord record = toRecord(backupConfig);
        // Resetting the id leaves it out of the insert so the database assigns it, whatever id the
        // entity carried.
        record.reset(BACKUP_CONFIG.ID);
        if (backupConfig.getVersion() == null) {
            // A missing version is likewise left to the database, while an explicit version is
            // inserted as given.
            record.reset(BACKUP_CONFIG.VERSION);
        }
        BackupConfigRecord created = dsl.insertInto(BACKUP_CONFIG).set(record)
                .returning(BACKUP_CONFIG.ID, BACKUP_CONFIG.VERSION).fetchOne();
        backupConfig.setId(created.getId());
        backupConfig.setVersion(created.getVersion());
        return backupConfig;
    }

    @Override
    public BackupConfigEntity update(BackupConfigEntity backupConfig) {
        backupConfig.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
        // The update time is stamped in UTC on the entity before conversion, so it is written with
        // the other columns; an id with no row updates nothing.
        dsl.update(BACKUP_CONFIG).set(toRecord(backupConfig)).where(BACKUP_CONFIG.ID.eq(backupConfig.getId())).execute();
        return backupConfig;
    }

    @Override
    public void updateStatus(int id, BackupConfigStatus status) {
        // The service status enum is mapped to the database enum through their shared literal
        // value.
        dsl.update(BACKUP_CONFIG)
                .set(BACKUP_CONFIG.STATUS, io.arenadata.adbm.db.model.enums.BackupConfigStatus.lookupLiteral(status.getValue()))
                .set(BACKUP_CONFIG.UPDATE_TIME, LocalDateTime.now(ZoneOffset.UTC))
                .where(BACKUP_CONFIG.ID.eq(id)).execute();
    }

    @Override
    public void updateTopology(int id, ClusterTopology clusterTopology) {
        // The topology is stored as its JSON encoding.
        dsl.update(BACKUP_CONFIG)
                .set(BACKUP_CONFIG.CLUSTER_TOPOLOGY, JSON.valueOf(Json.encode(clusterTopology)))
                .where(BACKUP_CONFIG.ID.eq(id)).execute();
    }

    @Override
    public void delete(int id) {
        // Storage link rows pointing at the config are deleted first, so the config row is no
        // longer referenced when it goes; the transaction makes both deletes commit or roll back
        // together.
        dsl.transaction(tx -> {
            tx.dsl().deleteFrom(BACKUP_CONFIG_STORAGE).where(BACKUP_CONFIG_STORAGE.BACKUP_CONFIG_ID.eq(id)).execute();
            tx.dsl().deleteFrom(BACKUP_CONFIG).where(BACKUP_CONFIG.ID.eq(id)).execute();
        });
    }

    @Override
    public void cleanup() {
        var latest = BACKUP_CONFIG.as("latest");
        // A config counts as unused when it is not applied, its version is below the highest
        // version of the same cluster, and no backup, restore point or cluster row points at it.
        // Example: a cluster with version 1 applied, 2 failed and 3 new, with nothing referencing
        // 2, leaves only 2 to delete; the newest version of each cluster is always kept.
        var unused = BACKUP_CONFIG.STATUS.ne(io.arenadata.adbm.db.model.enums.BackupConfigStatus.applied)
                .and(BACKUP_CONFIG.VERSION.lt(dsl.select(org.jooq.impl.DSL.max(latest.VERSION)).from(latest)
                        .where(latest.CLUSTER_ID.eq(BACKUP_CONFIG.CLUSTER_ID))))
                .andNotExists(dsl.selectOne().from(BACKUP).where(BACKUP.BACKUP_CONFIG_ID.eq(BACKUP_CONFIG.ID)))
                .andNotExists(dsl.selectOne().from(RESTORE_POINT).where(RESTORE_POINT.BACKUP_CONFIG_ID.eq(BACKUP_CONFIG.ID)))
                .andNotExists(dsl.selectOne().from(CLUSTER).where(CLUSTER.BACKUP_CONFIG_ID.eq(BACKUP_CONFIG.ID)));
        // Each id goes through delete, so its storage links are removed too and every config is
        // deleted in its own transaction.
        dsl.select(BACKUP_CONFIG.ID).from(BACKUP_CONFIG).where(unused).fetch(BACKUP_CONFIG.ID).forEach(this::delete);
    }

    private List<BackupConfigEntity> fetch(Condition condition, SortField<?>... order) {
        // try-with-resources closes the JDBC result set after the row mapper has read all rows.
        try (ResultSet rs = dsl.selectFrom(BACKUP_CONFIG).where(condition).orderBy(order).fetchResultSet()) {
            return new RowMapperResultSetExtractor<>(new BackupConfigurationRowMapper()).extractData(rs);
        } catch (SQLException e) {
            // The checked SQLException is rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private BackupConfigEntity withStorage(BackupConfigEntity backupConfig) {
        // Mutates and returns the same entity; a config without a storage link gets a null
        // wrapper.
        backupConfig.setBackupConfigStorageWrapper(
                backupConfigStorageRepository.getByBackupConfigId(backupConfig.getId()).orElse(null));
        return backupConfig;
    }

    private BackupConfigRecord toRecord(BackupConfigEntity c) {
        // Nullable status, compression type and topology stay null; otherwise the status is
        // matched by literal, the compression type is stored as its value and the topology is
        // encoded as JSON. The arguments are positional, so their order must follow the record
        // constructor's column order.
        return new BackupConfigRecord(c.getId(), c.getClusterId(), c.getVersion(),
                c.getStatus() == null ? null : io.arenadata.adbm.db.model.enums.BackupConfigStatus.lookupLiteral(c.getStatus().getValue()),
                c.getRepoHash(), c.getStanzaName(), c.getTimelineId(), c.getTmpDir(), c.getTmpProcessMax(), c.getTmpPortBase(),
                c.getCompressType() == null ? null : c.getCompressType().getValue(), c.getCompressLevel(),
                c.getArchiveCommand(), c.getArchiveTimeout(), c.getJobTimeout(), c.isUseChecksums(), c.getPrimarySegmentCount(),
                c.getClusterTopology() == null ? null : JSON.valueOf(Json.encode(c.getClusterTopology())),
                c.getActionId(), c.getUsername(), c.getCreateTime(), c.getUpdateTime());
    }
}
