/*
 * Holds a restore-point cleanup policy bounded by left and right timestamps, on top of the base
 * policy's type, cluster id, exclusion intervals and action id; @Data adds getters and setters for
 * both borders.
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
 * Автоматическое удаление restore points
 */
@Data
@Slf4j
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class RestorePointBorderCleanupPolicy extends AbstractCleanupPolicy {
    /**
     * left border for backup
     */
    private LocalDateTime leftBorder;

    /**
     * right border for backup
     */
    private LocalDateTime rightBorder;

    /**
     * Same parameter order as DiffBackupCleanupPolicy, with the left border before the right; the
     * base fields are passed up unchanged and the borders are stored without an ordering check.
     */
    public RestorePointBorderCleanupPolicy(CleanupPolicyType cleanupPolicyType,
                                           int clusterId,
                                           LocalDateTime leftBorder,
                                           LocalDateTime rightBorder,
                                           Set<CleanupExcludeInterval> excludeIntervals,
                                           UUID actionId) {
        super(cleanupPolicyType, clusterId, excludeIntervals, actionId);
        this.leftBorder = leftBorder;
        this.rightBorder = rightBorder;
    }

}
