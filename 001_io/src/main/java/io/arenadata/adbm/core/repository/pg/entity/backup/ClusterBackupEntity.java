/*
 * Flat list row joining a backup with its cluster's guid and name.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A backup row of the backup list, with the name and guid of its cluster.
 */
@Data
@NoArgsConstructor
public class ClusterBackupEntity {
    private UUID guid;
    private int clusterId;
    private UUID clusterGuid;
    private String clusterName;
    private String name;
    private BackupType type;
    private BackupStatus status;
    /**
     * An int, unlike the wrapper in BackupEntity, so a missing config id reads as 0.
     */
    private int backupConfigId;
    private LocalDateTime startTime;
    private LocalDateTime updateTime;
    private LocalDateTime finishTime;
    private String topology;
    /**
     * Boolean isDelta and Long duration can be null.
     */
    private Boolean isDelta;
    private String progress;
    private LocalDateTime verificationDate;
    private Long duration;
}
