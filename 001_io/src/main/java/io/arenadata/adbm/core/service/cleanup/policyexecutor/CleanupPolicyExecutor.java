/*
 * Each executor reports the single type it handles through getType, so a caller can match a policy
 * to an executor before calling execute.
 */
package io.arenadata.adbm.core.service.cleanup.policyexecutor;

import io.arenadata.adbm.core.service.cleanup.policy.AbstractCleanupPolicy;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;

/**
 * Applies one kind of cleanup policy to the core's tables.
 */
public interface CleanupPolicyExecutor {

    void execute(AbstractCleanupPolicy cleanupPolicy);

    CleanupPolicyType getType();
}
