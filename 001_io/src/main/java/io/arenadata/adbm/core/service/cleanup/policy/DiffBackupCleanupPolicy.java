/*
 * Holds a cleanup policy bounded by a left and a right timestamp on top of the base policy's type,
 * cluster id, exclusion intervals and action id; Lombok @Data adds accessors for the borders.
 */
package io.arenadata.adbm.core.service.cleanup.policy;

import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;

import java.time.LocalDateTime;
import java.util.Set;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Diff backup cleanup policy
 */
@Data
@Slf4j
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class DiffBackupCleanupPolicy extends AbstractCleanupPolicy {
    /**
     * left border for backup
     */
    private LocalDateTime leftBorder;

    /**
     * right border for backup
     */
    private LocalDateTime rightBorder;

    /**
     * The exclusion set, named excludeBackupData here, becomes the base class's excludeIntervals;
     * both borders are stored as given, with no ordering check.
     */
    public DiffBackupCleanupPolicy(CleanupPolicyType cleanupPolicyType,
                                   int clusterId,
                                   LocalDateTime leftBorder,
                                   LocalDateTime rightBorder,
                                   Set<CleanupExcludeInterval> excludeBackupData,
                                   UUID actionId) {
        super(cleanupPolicyType, clusterId, excludeBackupData, actionId);
        this.leftBorder = leftBorder;
        this.rightBorder = rightBorder;
    }

}
