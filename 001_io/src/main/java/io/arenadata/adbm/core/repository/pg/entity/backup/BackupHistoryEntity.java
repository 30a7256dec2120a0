/*
 * Mutable history row. id is an Integer and is null before insert. backupId is a UUID matching
 * BackupEntity.guid, and changeTime is when status took effect.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A row of backup_history: a status a backup entered and when.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BackupHistoryEntity {
    private Integer id;
    private UUID backupId;
    private BackupStatus status;
    private LocalDateTime changeTime;
    private UUID actionId;
}
