package io.arenadata.adbm.core.service.cleanup.policy;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;

import java.util.Set;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Base and general policy for removing backups and restore points
 */
@Slf4j
@Getter
@NoArgsConstructor
@AllArgsConstructor
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public abstract class AbstractCleanupPolicy {

    /**
     * cleanup policy type
     */
    private CleanupPolicyType cleanupPolicyType;

    /**
     * cluster id in ADBM
     */
    private int clusterId;

    /**
     * exclude backup intervals from cleanup for current policy
     */
    private Set<CleanupExcludeInterval> excludeIntervals;

    /**
     * related cleanup action id
     */
    private UUID actionId;

}
