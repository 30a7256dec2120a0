/*
 * The two logical backup types, each tied to the lowercase string used for it.
 */
package io.arenadata.adbm.cli.model.backup;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Logical backup types
 * */
public enum LogicalBackupType implements EnumWithValue {
    FULL("full"), INCR("incr");

    private final String value;

    LogicalBackupType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Uses an exact, case-sensitive string match. "incr" gives INCR, while "FULL" or null throws
     * IllegalArgumentException.
     */
    public static LogicalBackupType fromValue(String value) {
        for (LogicalBackupType type : LogicalBackupType.values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Couldn't find corresponding logical backup type for value: " + value);
    }
}
