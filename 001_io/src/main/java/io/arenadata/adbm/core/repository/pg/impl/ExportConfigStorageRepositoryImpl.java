/*
 * Writes and reads the single storage row attached to an export configuration, keyed by the config
 * id. create is an upsert. A second call for the same config id replaces storage id, storage
 * version, relative path and action id instead of failing, and returns the resulting row.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.repository.pg.ExportConfigStorageRepository;
import io.arenadata.adbm.db.model.tables.records.ExportConfigStorageRecord;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

import static io.arenadata.adbm.db.model.Tables.EXPORT_CONFIG_STORAGE;
import static org.jooq.impl.DSL.excluded;

@Repository
@RequiredArgsConstructor
public class ExportConfigStorageRepositoryImpl implements ExportConfigStorageRepository {
    private final DSLContext dsl;

    /**
     * PostgreSQL needs a unique index or constraint on EXPORT_CONFIG_STORAGE.EXPORT_CONFIG_ID for
     * this ON CONFLICT target. excluded() refers to the values proposed for insert. Columns not
     * listed in doUpdate keep their stored values on conflict.
     */
    @Override
    public ExportConfigStorageRecord create(ExportConfigStorageRecord exportConfigStorageRecord) {
        // Upsert: one storage row per export config
        return dsl.insertInto(EXPORT_CONFIG_STORAGE)
            .set(exportConfigStorageRecord)
            .onConflict(EXPORT_CONFIG_STORAGE.EXPORT_CONFIG_ID)
            .doUpdate()
            .set(EXPORT_CONFIG_STORAGE.BACKUP_STORAGE_ID,
                excluded(EXPORT_CONFIG_STORAGE.BACKUP_STORAGE_ID))
            .set(EXPORT_CONFIG_STORAGE.BACKUP_STORAGE_VERSION,
                excluded(EXPORT_CONFIG_STORAGE.BACKUP_STORAGE_VERSION))
            .set(EXPORT_CONFIG_STORAGE.RELATIVE_PATH,
                excluded(EXPORT_CONFIG_STORAGE.RELATIVE_PATH))
            .set(EXPORT_CONFIG_STORAGE.ACTION_ID,
                excluded(EXPORT_CONFIG_STORAGE.ACTION_ID))
            .returning()
            .fetchOne();
    }

    @Override
    public Optional<ExportConfigStorageRecord> getByExportConfigId(int exportConfigId) {
        // Returns an empty Optional when the configuration has no storage row yet.
        return dsl.selectFrom(EXPORT_CONFIG_STORAGE)
            .where(EXPORT_CONFIG_STORAGE.EXPORT_CONFIG_ID.eq(exportConfigId))
            .fetchOptional();
    }
}
