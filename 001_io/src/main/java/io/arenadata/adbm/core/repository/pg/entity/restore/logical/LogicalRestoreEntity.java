/*
 * Mutable logical restore row, naming the backup by backupName and the single database restored,
 * with the acting user and times.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore.logical;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A row of logical_restore.
 */
@Data
@NoArgsConstructor
public class LogicalRestoreEntity {
    private Integer id;
    private Integer clusterId;
    private UUID actionId;
    private String backupName;
    private String database;
    private String username;
    private LocalDateTime startTime;
    private LocalDateTime updateTime;
}
