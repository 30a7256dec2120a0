/*
 * Stores the storage record of an export config and reads it back by export config id as an
 * Optional.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.db.model.tables.records.ExportConfigStorageRecord;

import java.util.Optional;

public interface ExportConfigStorageRepository {

    ExportConfigStorageRecord create(ExportConfigStorageRecord config);

    Optional<ExportConfigStorageRecord> getByExportConfigId(int exportConfigId);
}
