/*
 * Holds a restore-point cleanup policy limited by a left timestamp only, on top of the base
 * policy's type, cluster id, exclusion intervals and action id; @Data adds getters and setters for
 * that border.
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
public class RestorePointCleanupPolicy extends AbstractCleanupPolicy {

    /**
     * left border for backup
     */
    private LocalDateTime leftBorder;

    /**
     * The caller supplies the policy type, unlike InvalidBackupCleanupPolicy; the left border is
     * stored as given and may be null.
     */
    public RestorePointCleanupPolicy(CleanupPolicyType cleanupPolicyType,
                                     int clusterId,
                                     LocalDateTime leftBorder,
                                     Set<CleanupExcludeInterval> excludeIntervals,
                                     UUID actionId) {
        super(cleanupPolicyType, clusterId, excludeIntervals, actionId);
        this.leftBorder = leftBorder;
    }

}
