/*
 * States of a logical backup, each tied to a lowercase string form.
 */
package io.arenadata.adbm.cli.model.backup;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Logical backup statuses
 * */
public enum LogicalBackupStatus implements EnumWithValue {
    INIT("init"),
    RUNNING("running"),
    FAILED("failed"),
    DONE("done");

    private final String value;

    LogicalBackupStatus(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Uses a case-sensitive exact match over all constants. "done" maps to DONE, but "Done" or
     * null throws IllegalArgumentException.
     */
    public static LogicalBackupStatus fromValue(String value) {
        for (LogicalBackupStatus status : LogicalBackupStatus.values()) {
            if (status.getValue().equals(value)) {
                return status;
            }
        }
        throw new IllegalArgumentException("Couldn't find corresponding logical backup status for value: " + value);
    }
}
