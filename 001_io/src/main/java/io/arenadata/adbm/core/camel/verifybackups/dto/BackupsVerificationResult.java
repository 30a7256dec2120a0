/*
 * Lombok data carrier of four sets. Whether a backup appears twice in one set depends on the
 * element type's own equality, since each is a Set.
 */
package io.arenadata.adbm.core.camel.verifybackups.dto;

import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Outcome of verifying backups: the invalid ones, the physical backups left for cleanup, the
 * unknown ones and those found valid again.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BackupsVerificationResult {
    private Set<BackupEntity> invalidBackups;
    /**
     * Unlike the other three, this set holds BackupInfoDetail rather than BackupEntity.
     */
    private Set<BackupInfoDetail> backupsForCleanup;
    private Set<BackupEntity> unknownBackups;
    private Set<BackupEntity> rehabilitatedBackups;
}
