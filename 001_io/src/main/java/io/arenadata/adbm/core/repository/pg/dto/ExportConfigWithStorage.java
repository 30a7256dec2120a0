/*
 * Pairs an export config record with a storage record in one immutable value with two components.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;
import io.arenadata.adbm.db.model.tables.records.ExportConfigStorageRecord;

public record ExportConfigWithStorage(ExportConfigRecord config, ExportConfigStorageRecord storage) {
}
