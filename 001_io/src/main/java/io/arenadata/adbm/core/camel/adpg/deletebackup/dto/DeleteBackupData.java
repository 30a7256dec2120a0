/*
 * Mutable Lombok pair of lists. The two lists are independent, and nothing here enforces a pairing
 * by index.
 */
package io.arenadata.adbm.core.camel.adpg.deletebackup.dto;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The backups a delete-backup route removes, with the restore points that go with them.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DeleteBackupData {
    private List<BackupEntity> backups;
    private List<Integer> restorePointIds;
}
