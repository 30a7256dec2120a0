/*
 * Mutable physical backup row, identified by guid. It links to its config through
 * backupConfigWrapper and records the action that made it.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigWrapper;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A row of the backup table; topology is its metadata column (the cluster topology as JSON) and
 * timelineId comes from its backup config.
 */
@Data
@NoArgsConstructor
public class BackupEntity {
    private UUID guid;
    /**
     * A primitive, defaulting to 0 on an entity made by the empty constructor.
     */
    private int clusterId;
    private String name;
    private BackupType type;
    private BackupConfigWrapper backupConfigWrapper;
    private BackupStatus status;
    private LocalDateTime startTime;
    private LocalDateTime updateTime;
    private LocalDateTime finishTime;
    private String topology;
    private UUID actionId;
    /**
     * Boolean, so null is possible when the column is unset.
     */
    private Boolean isDelta;
    /**
     * Free-text progress.
     */
    private String progress;
    private Integer timelineId;
}
