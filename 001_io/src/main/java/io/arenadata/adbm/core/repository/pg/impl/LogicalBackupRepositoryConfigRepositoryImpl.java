/*
 * Stores a logical backup repository config together with the storage-specific row of its repo
 * type. Each of the four storage tables is tied to the config by the column named in
 * CONFIG_ID_COLUMN, which storageField resolves at run time so one code path serves every storage
 * table. create writes the config first and then the storage row pointing at it; getStorage
 * selects the table from the repo type and looks the row up by config id.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.repository.pg.LogicalBackupRepositoryConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.db.model.enums.LogicalBackupRepoType;
import io.arenadata.adbm.db.model.tables.records.LogicalBackupRepositoryConfigRecord;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Table;
import org.jooq.TableRecord;
import org.springframework.stereotype.Repository;

import static io.arenadata.adbm.db.model.Tables.LOGICAL_BACKUP_REPOSITORY_CONFIG;
import static io.arenadata.adbm.db.model.Tables.LOGICAL_CIFS_STORAGE_CONFIG;
import static io.arenadata.adbm.db.model.Tables.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG;
import static io.arenadata.adbm.db.model.Tables.LOGICAL_POSIX_STORAGE_CONFIG;
import static io.arenadata.adbm.db.model.Tables.LOGICAL_S3_STORAGE_CONFIG;

/**
 * jOOQ access to the logical backup repository configs; storage rows go away with their config
 * (ON DELETE CASCADE).
 */
@Repository
@RequiredArgsConstructor
public class LogicalBackupRepositoryConfigRepositoryImpl implements LogicalBackupRepositoryConfigRepository {
    /**
     * Foreign key column shared by all four storage tables; create and getStorage rely on every
     * one of them having it.
     */
    private static final String CONFIG_ID_COLUMN = "logical_backup_repository_config_id";
    private final DSLContext dsl;

    @Override
    public LogicalBackupRepoConfigEntity create(LogicalBackupRepoConfigEntity config, TableRecord<?> storage) {
        return dsl.transactionResult(conf -> {
            // The repo type literal is mapped to the jOOQ enum by constant name; returning() gives
            // back the row with its generated id.
            LogicalBackupRepositoryConfigRecord record = dsl.insertInto(LOGICAL_BACKUP_REPOSITORY_CONFIG)
                    .set(LOGICAL_BACKUP_REPOSITORY_CONFIG.CLUSTER_ID, config.getClusterId())
                    .set(LOGICAL_BACKUP_REPOSITORY_CONFIG.REPO_TYPE, LogicalBackupRepoType.valueOf(config.getRepoType().getValue()))
                    .returning()
                    .fetchOne();
            // Points the caller's storage record at the new config; the record is modified in
            // place.
            storage.set(storageField(storage.getTable()), record.getId());
            // Drops id from the changed set so the insert leaves it out and the database assigns
            // it.
            storage.changed(storage.getTable().field("id"), false);
            // Inserting a whole record writes only its changed fields.
            dsl.insertInto(storage.getTable()).set(storage).execute();
            return toEntity(record);
        });
    }

    @Override
    public Optional<LogicalBackupRepoConfigEntity> getById(int clusterId, int id) {
        return dsl.selectFrom(LOGICAL_BACKUP_REPOSITORY_CONFIG)
                .where(LOGICAL_BACKUP_REPOSITORY_CONFIG.ID.eq(id), LOGICAL_BACKUP_REPOSITORY_CONFIG.CLUSTER_ID.eq(clusterId))
                .fetchOptional(LogicalBackupRepositoryConfigRepositoryImpl::toEntity);
    }

    @Override
    public List<LogicalBackupRepoConfigEntity> getByClusterId(int clusterId) {
        return dsl.selectFrom(LOGICAL_BACKUP_REPOSITORY_CONFIG)
                .where(LOGICAL_BACKUP_REPOSITORY_CONFIG.CLUSTER_ID.eq(clusterId))
                .orderBy(LOGICAL_BACKUP_REPOSITORY_CONFIG.ID)
                .fetch(LogicalBackupRepositoryConfigRepositoryImpl::toEntity);
    }

    /**
     * The switch covers every LogicalRepoType, so adding a constant stops this from compiling
     * until a table is chosen for it.
     */
    @Override
    public Optional<TableRecord<?>> getStorage(LogicalRepoType type, int id) {
        Table<? extends TableRecord<?>> table = switch (type) {
            case POSIX -> LOGICAL_POSIX_STORAGE_CONFIG;
            case CIFS -> LOGICAL_CIFS_STORAGE_CONFIG;
            case S3 -> LOGICAL_S3_STORAGE_CONFIG;
            case DDS -> LOGICAL_DATA_DOMAIN_STORAGE_CONFIG;
        };
        // The id here is the config id, not the storage row's own id; map only widens the record
        // type to TableRecord<?>.
        return dsl.selectFrom(table)
                .where(storageField(table).eq(id))
                .fetchOptional()
                .map(r -> r);
    }

    @Override
    public void deleteById(int id) {
        dsl.deleteFrom(LOGICAL_BACKUP_REPOSITORY_CONFIG).where(LOGICAL_BACKUP_REPOSITORY_CONFIG.ID.eq(id)).execute();
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        dsl.deleteFrom(LOGICAL_BACKUP_REPOSITORY_CONFIG).where(LOGICAL_BACKUP_REPOSITORY_CONFIG.CLUSTER_ID.eq(clusterId)).execute();
    }

    @SuppressWarnings("unchecked")
    private static Field<Integer> storageField(Table<?> table) {
        // Looks the column up by name and casts it unchecked to an integer field.
        return (Field<Integer>) table.field(CONFIG_ID_COLUMN);
    }

    private static LogicalBackupRepoConfigEntity toEntity(LogicalBackupRepositoryConfigRecord record) {
        LogicalBackupRepoConfigEntity config = new LogicalBackupRepoConfigEntity();
        config.setId(record.getId());
        config.setClusterId(record.getClusterId());
        // Turns the jOOQ enum constant name into the LogicalRepoType constant of the same name in
        // upper case.
        config.setRepoType(LogicalRepoType.valueOf(record.getRepoType().name().toUpperCase()));
        return config;
    }
}
