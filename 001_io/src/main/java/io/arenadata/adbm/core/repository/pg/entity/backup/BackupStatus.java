/*
 * Lists backup status constants, each paired with a lowercase string, and maps such a string back
 * to its constant by exact match.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup;

import io.arenadata.adbm.common.utils.EnumWithValue;

public enum BackupStatus implements EnumWithValue {
    INIT("init"),
    RUNNING("running"),
    TERMINATING("terminating"),
    INVALID("invalid"),
    STOPPED("stopped"),
    RESUME("resume"),
    FAILED("failed"),
    DONE("done"),
    DELETED("deleted"),
    UNKNOWN("unknown");

    private final String value;

    BackupStatus(String value) {
        this.value = value;
    }

    /**
     * Scans every constant with a case-sensitive comparison, so "done" gives DONE, while "DONE" or
     * null throws, and no input falls back to UNKNOWN.
     */
    public static BackupStatus fromValue(String value) {
        for (BackupStatus status: values()) {
            if(status.getValue().equals(value)) {
                return status;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding backup status for value: " + value);
    }

    @Override
    public String getValue() {
        return value;
    }
}
