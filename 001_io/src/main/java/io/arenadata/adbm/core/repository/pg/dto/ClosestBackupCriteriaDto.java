/*
 * Immutable query criteria made only through the builder. clusterId is a primitive and defaults to
 * 0 if never set.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;

import java.sql.Timestamp;
import java.util.Collection;

import lombok.Builder;
import lombok.Getter;

/**
 * The first backup of a cluster finished after a time, optionally of a status and of some types.
 */
@Getter
@Builder
public class ClosestBackupCriteriaDto {
    private final int clusterId;
    private final Timestamp timestamp;
    /**
     * status and backupTypes are objects, so the builder leaves them null when the caller omits
     * them.
     */
    private final BackupStatus status;
    private final Collection<BackupType> backupTypes;
}
