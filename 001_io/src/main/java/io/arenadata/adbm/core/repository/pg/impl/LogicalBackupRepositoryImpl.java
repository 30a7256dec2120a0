/*
 * Reads and writes logical backup rows, converting between LogicalBackupEntity and the generated
 * record in toRecord and toEntity. Both writes build a full record from the entity, so every
 * column but id is written from the entity's values, nulls included. Lookups filter by cluster and
 * optional criteria, and deletes work by id list or whole cluster.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.repository.pg.LogicalBackupRepository;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupStatus;
import io.arenadata.adbm.db.model.tables.records.LogicalBackupRecord;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

import static io.arenadata.adbm.db.model.Tables.LOGICAL_BACKUP;

/**
 * jOOQ access to logical_backup; rows are read and written as LogicalBackupEntity.
 */
@Repository
@RequiredArgsConstructor
public class LogicalBackupRepositoryImpl implements LogicalBackupRepository {
    private final DSLContext dsl;

    @Override
    public LogicalBackupEntity create(LogicalBackupEntity backup) {
        LogicalBackupRecord record = toRecord(backup);
        // Marking id unchanged leaves it out of the insert so the database generates it;
        // returning() hands back the stored row with that id.
        record.changed(LOGICAL_BACKUP.ID, false);
        return toEntity(dsl.insertInto(LOGICAL_BACKUP).set(record).returning().fetchOne());
    }

    @Override
    public void update(LogicalBackupEntity backup) {
        LogicalBackupRecord record = toRecord(backup);
        // Here id is kept out of the SET list and used only to pick the row; no match updates
        // nothing and reports no error.
        record.changed(LOGICAL_BACKUP.ID, false);
        dsl.update(LOGICAL_BACKUP).set(record).where(LOGICAL_BACKUP.ID.eq(backup.getId())).execute();
    }

    /**
     * The name is matched within the cluster; a name used in another cluster is not found.
     */
    @Override
    public Optional<LogicalBackupEntity> getByName(int clusterId, String name) {
        return dsl.selectFrom(LOGICAL_BACKUP)
                .where(LOGICAL_BACKUP.CLUSTER_ID.eq(clusterId), LOGICAL_BACKUP.NAME.eq(name))
                .fetchOptional(LogicalBackupRepositoryImpl::toEntity);
    }

    /**
     * Each null argument drops its filter; with all three null the result is every backup of the
     * cluster, newest start time first.
     */
    @Override
    public List<LogicalBackupEntity> getByCriteria(int clusterId, BackupType type, LogicalBackupStatus status, String database) {
        List<Condition> conditions = new ArrayList<>();
        conditions.add(LOGICAL_BACKUP.CLUSTER_ID.eq(clusterId));
        if (type != null) {
            // The jOOQ enum is found by the constant named like the entity's literal; an unmatched
            // name throws IllegalArgumentException.
            conditions.add(LOGICAL_BACKUP.TYPE.eq(io.arenadata.adbm.db.model.enums.BackupType.valueOf(type.getValue())));
        }
        if (status != null) {
            conditions.add(LOGICAL_BACKUP.STATUS.eq(io.arenadata.adbm.db.model.enums.LogicalBackupStatus.valueOf(status.getValue())));
        }
        if (database != null) {
            conditions.add(LOGICAL_BACKUP.DATABASE.eq(database));
        }
        return dsl.selectFrom(LOGICAL_BACKUP)
                .where(conditions)
                .orderBy(LOGICAL_BACKUP.START_TIME.desc())
                .fetch(LogicalBackupRepositoryImpl::toEntity);
    }

    /**
     * Inclusive border: a backup started exactly at border is returned; rows without a name are
     * skipped and the oldest comes first.
     */
    @Override
    public List<LogicalBackupEntity> getStartedBefore(int clusterId, LocalDateTime border) {
        return dsl.selectFrom(LOGICAL_BACKUP)
                .where(LOGICAL_BACKUP.CLUSTER_ID.eq(clusterId),
                        LOGICAL_BACKUP.NAME.isNotNull(),
                        LOGICAL_BACKUP.START_TIME.le(border))
                .orderBy(LOGICAL_BACKUP.START_TIME)
                .fetch(LogicalBackupRepositoryImpl::toEntity);
    }

    @Override
    public void deleteByIds(Collection<Integer> ids) {
        // One statement for the whole collection; ids without rows are ignored.
        dsl.deleteFrom(LOGICAL_BACKUP).where(LOGICAL_BACKUP.ID.in(ids)).execute();
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        dsl.deleteFrom(LOGICAL_BACKUP).where(LOGICAL_BACKUP.CLUSTER_ID.eq(clusterId)).execute();
    }

    /**
     * Uses dsl.newRecord so the record is attached to this context; type and status must be
     * non-null, as their getValue calls run unguarded.
     */
    private LogicalBackupRecord toRecord(LogicalBackupEntity backup) {
        LogicalBackupRecord record = dsl.newRecord(LOGICAL_BACKUP);
        record.setId(backup.getId());
        record.setClusterId(backup.getClusterId());
        record.setActionId(backup.getActionId());
        record.setName(backup.getName());
        record.setType(io.arenadata.adbm.db.model.enums.BackupType.valueOf(backup.getType().getValue()));
        record.setStatus(io.arenadata.adbm.db.model.enums.LogicalBackupStatus.valueOf(backup.getStatus().getValue()));
        record.setDatabase(backup.getDatabase());
        record.setUsername(backup.getUsername());
        record.setStartTime(backup.getStartTime());
        record.setUpdateTime(backup.getUpdateTime());
        record.setRepoConfigId(backup.getRepoConfigId());
        record.setBackupDir(backup.getBackupDir());
        record.setReport(backup.getReport());
        return record;
    }

    /**
     * Type goes through the jOOQ literal and BackupType.fromValue, status through the upper-cased
     * constant name, so each entity enum needs a constant matching the database labels.
     */
    private static LogicalBackupEntity toEntity(LogicalBackupRecord record) {
        LogicalBackupEntity backup = new LogicalBackupEntity();
        backup.setId(record.getId());
        backup.setClusterId(record.getClusterId());
        backup.setActionId(record.getActionId());
        backup.setName(record.getName());
        backup.setType(BackupType.fromValue(record.getType().getLiteral()));
        backup.setStatus(LogicalBackupStatus.valueOf(record.getStatus().name().toUpperCase()));
        backup.setDatabase(record.getDatabase());
        backup.setUsername(record.getUsername());
        backup.setStartTime(record.getStartTime());
        backup.setUpdateTime(record.getUpdateTime());
        backup.setRepoConfigId(record.getRepoConfigId());
        backup.setBackupDir(record.getBackupDir());
        backup.setReport(record.getReport());
        return backup;
    }
}
