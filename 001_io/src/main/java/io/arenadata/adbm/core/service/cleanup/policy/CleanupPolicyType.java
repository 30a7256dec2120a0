/*
 * Values that CleanupPolicyExecutor.getType reports to tell executors apart.
 */
package io.arenadata.adbm.core.service.cleanup.policy;

/**
 * Kind of cleanup policy.
 */
public enum CleanupPolicyType {
    DIFF_BACKUP,
    FULL_BACKUP,
    INVALID_BACKUP,
    RP_WITH_BORDERS,
    RP_WITH_NO_BORDERS
}
