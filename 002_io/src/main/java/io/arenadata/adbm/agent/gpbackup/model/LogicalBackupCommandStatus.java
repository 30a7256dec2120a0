/*
 * Outcome of a logical backup command: either OK or ERROR.
 */
package io.arenadata.adbm.agent.gpbackup.model;

public enum LogicalBackupCommandStatus {
    OK, ERROR
}
