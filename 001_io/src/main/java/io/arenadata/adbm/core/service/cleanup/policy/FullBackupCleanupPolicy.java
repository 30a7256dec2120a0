/*
 * Holds a cleanup policy with only a right timestamp border, plus the base policy's type, cluster
 * id, exclusion intervals and action id; @Data adds getters and setters for the border.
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
 * Full backup cleanup policy
 */
@Data
@Slf4j
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class FullBackupCleanupPolicy extends AbstractCleanupPolicy {

    /**
     * right border for backup
     */
    private LocalDateTime rightBorder;

    /**
     * Base fields go up to AbstractCleanupPolicy unchanged; the border is stored without checks
     * and may be null.
     */
    public FullBackupCleanupPolicy(CleanupPolicyType cleanupPolicyType,
                                   int clusterId,
                                   LocalDateTime rightBorder,
                                   Set<CleanupExcludeInterval> excludeIntervals,
                                   UUID actionId) {
        super(cleanupPolicyType, clusterId, excludeIntervals, actionId);
        this.rightBorder = rightBorder;
    }

}
