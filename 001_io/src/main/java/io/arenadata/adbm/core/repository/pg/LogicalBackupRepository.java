/*
 * Backups are created and updated as entities, found by name within a cluster, filtered by type,
 * status and database, or selected by start time. Deletion works on a set of ids or on a whole
 * cluster.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupStatus;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * The logical backups of the clusters (logical_backup).
 */
public interface LogicalBackupRepository {

    LogicalBackupEntity create(LogicalBackupEntity backup);

    void update(LogicalBackupEntity backup);

    Optional<LogicalBackupEntity> getByName(int clusterId, String name);

    /**
     * Null filters match everything; newest first.
     */
    List<LogicalBackupEntity> getByCriteria(int clusterId, BackupType type, LogicalBackupStatus status, String database);

    /**
     * Named backups started at or before the border.
     */
    List<LogicalBackupEntity> getStartedBefore(int clusterId, LocalDateTime border);

    /**
     * Accepts any collection of ids, so a batch selected by getStartedBefore can be removed in one
     * call.
     */
    void deleteByIds(Collection<Integer> ids);

    void deleteByClusterId(int clusterId);
}
