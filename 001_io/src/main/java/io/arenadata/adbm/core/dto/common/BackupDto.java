/*
 * Collects the values for a new backup row; the builder lets callers set only what they know and
 * leaves the rest at their defaults.
 */
package io.arenadata.adbm.core.dto.common;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A new backup row; topology is the cluster topology as JSON.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BackupDto {
    private UUID guid;
    /**
     * A primitive, so a builder that never sets it yields 0, not null; backupConfigId behaves the
     * same.
     */
    private int clusterId;
    private String name;
    private BackupType type;
    private int backupConfigId;
    private BackupStatus status;
    private LocalDateTime startTime;
    private LocalDateTime updateTime;
    private String topology;
    private UUID actionId;
    private boolean delta;
}
