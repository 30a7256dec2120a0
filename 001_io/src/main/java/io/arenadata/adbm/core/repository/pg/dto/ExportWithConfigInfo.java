/*
 * Bundles an export record with a config name and a boxed version number that may be null.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.db.model.tables.records.ExportRecord;

public record ExportWithConfigInfo(ExportRecord export, String configName, Integer currentConfigVersion) {
}
