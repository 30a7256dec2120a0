/*
 * Holds a cleanup policy for a given set of backups, keeping each as an InvalidBackupInfo snapshot
 * alongside the base policy fields.
 */
package io.arenadata.adbm.core.service.cleanup.policy;

import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Invalid Backup cleanup policy
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class InvalidBackupCleanupPolicy extends AbstractCleanupPolicy {
    /**
     * invalid backups for current policy
     */
    private Collection<InvalidBackupInfo> backups;

    /**
     * The policy type is fixed to INVALID_BACKUP rather than passed in.
     */
    public InvalidBackupCleanupPolicy(int clusterId,
                                      Collection<BackupEntity> backups,
                                      Set<CleanupExcludeInterval> excludeIntervals,
                                      UUID actionId) {
        super(CleanupPolicyType.INVALID_BACKUP, clusterId, excludeIntervals, actionId);
        // Stream.toList gives an unmodifiable list, so the stored backups cannot be added to or
        // removed from afterwards; a null collection throws NullPointerException.
        this.backups = backups.stream()
                .map(InvalidBackupInfo::from)
                .toList();
    }

}
