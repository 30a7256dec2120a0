/*
 * Single-constant enum, so LOGICAL is the only format that can be named.
 */
package io.arenadata.adbm.common.model.backup;

/**
 * The kind of backup a command works with.
 */
public enum BackupFormat {
    LOGICAL
}
