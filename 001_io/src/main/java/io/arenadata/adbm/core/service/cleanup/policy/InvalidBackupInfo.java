/*
 * Snapshot of a backup's guid, status and start time, built from a BackupEntity.
 */
package io.arenadata.adbm.core.service.cleanup.policy;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;

import java.time.LocalDateTime;
import java.util.UUID;

public record InvalidBackupInfo(UUID guid,
                                BackupStatus status,
                                LocalDateTime startTime) {

    /**
     * A null entity throws NullPointerException.
     */
    public static InvalidBackupInfo from(BackupEntity entity) {
        return new InvalidBackupInfo(entity.getGuid(), entity.getStatus(), entity.getStartTime());
    }

}
