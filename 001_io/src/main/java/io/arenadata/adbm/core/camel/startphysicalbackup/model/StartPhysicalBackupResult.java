/*
 * Plain enum of four constants with no fields; their ordinals follow declaration order.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.model;

/**
 * Outcome of starting a physical backup on the agents.
 */
public enum StartPhysicalBackupResult {
    SUCCESS,
    FAILURE,
    STOPPED,
    TERMINATING
}
