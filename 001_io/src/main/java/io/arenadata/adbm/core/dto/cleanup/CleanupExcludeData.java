/*
 * Lombok's equals and hashCode cover all fields, so two groups with equal backups and an equal
 * interval count once in this set.
 */
package io.arenadata.adbm.core.dto.cleanup;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Backups that cleanup must keep, each group with the interval that protects it.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CleanupExcludeData {
    private Set<CleanupExcludeBackupData> excludeBackupData;
}
