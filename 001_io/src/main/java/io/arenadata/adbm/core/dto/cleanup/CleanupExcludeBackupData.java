/*
 * Pairs a group of backup entities with the single interval that protects them from cleanup; value
 * equality comes from Lombok.
 */
package io.arenadata.adbm.core.dto.cleanup;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Backups protected from cleanup by one interval.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CleanupExcludeBackupData {
    private Collection<BackupEntity> backups;
    private CleanupExcludeInterval excludeInterval;
}
