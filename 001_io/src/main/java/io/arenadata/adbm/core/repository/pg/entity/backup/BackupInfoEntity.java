/*
 * Extends the backup row for list views. callSuper = true keeps the inherited fields in equals and
 * toString.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A backup with the name of the action that made it, its last verification and duration.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class BackupInfoEntity extends BackupEntity {
    private String actionName;
    private LocalDateTime verificationDate;
    /**
     * A Long, so it can be null when a backup has no duration yet.
     */
    private Long duration;
}
