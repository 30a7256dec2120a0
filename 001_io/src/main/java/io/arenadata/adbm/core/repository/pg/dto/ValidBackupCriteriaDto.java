/*
 * Immutable builder-made criteria. A backup fits only if its type is in types, it finished before
 * rpCreationTime, and its config repo hash equals rpBackupConfigRepoHash.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;

import java.sql.Timestamp;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;

/**
 * Done backups of a cluster that a restore point can be restored from: finished before the
 * restore point and made with the same repository.
 */
@Getter
@Builder
public class ValidBackupCriteriaDto {
    private final int clusterId;
    private final Set<BackupType> types;
    private final Timestamp rpCreationTime;
    /**
     * Compared with the repoHash of a backup config, as carried by BackupExtendedEntity.
     */
    private final String rpBackupConfigRepoHash;
}
