/*
 * Pairs an export record with its storage wrapper so both are encoded together as one JSON payload
 * for the agent.
 */
package io.arenadata.adbm.core.camel.adpg.export.dto;

import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class StartExportRequest {
    private ExportRecord export;
    private BackupConfigStorageWrapper storageWrapper;
}
