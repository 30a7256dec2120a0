/*
 * A resume check picks one of these two values; there is no third.
 */
package io.arenadata.adbm.core.camel.resumephysicalbackup.model;

/**
 * Whether a backup still has segments to resume on the agents.
 */
public enum CheckResumePhysicalBackupResult {
    NO_NEEDED,
    NEED_TO_RESUME
}
