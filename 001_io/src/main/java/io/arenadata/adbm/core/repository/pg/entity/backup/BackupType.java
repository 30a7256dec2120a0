/*
 * Maps backup types to their database literals both ways: getValue gives the literal, and
 * fromValue finds the constant for one.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Backup type; the value is the literal of adbm.backup_type.
 */
public enum BackupType implements EnumWithValue {
    FULL("full"),
    DIFF("diff"),
    INCR("incr");

    private final String value;

    BackupType(String value) {
        this.value = value;
    }

    /**
     * Scans the constants and compares exactly: "diff" gives DIFF, while "DIFF" or null matches
     * nothing and throws IllegalArgumentException.
     */
    public static BackupType fromValue(String value) {
        for (BackupType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding backup type for value: " + value);
    }

    @Override
    public String getValue() {
        return value;
    }
}
