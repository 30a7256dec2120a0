/*
 * Maps the two API origins of an action to their database literals and back. fromValue accepts
 * either form, so both "binary_backup" and "BINARY_BACKUP" parse to BINARY_BACKUP.
 */
package io.arenadata.adbm.common.model.action;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Which API started an action; the value is the literal of the database enum adbm.action_origin.
 */
public enum ActionOrigin implements EnumWithValue {
    BINARY_BACKUP("binary_backup"),
    LOGICAL_BACKUP("logical_backup");

    private final String value;

    ActionOrigin(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Matches the value or the constant name, ignoring case. Unmatched input throws.
     */
    public static ActionOrigin fromValue(String value) {
        for (ActionOrigin origin : values()) {
            // A null input fails both equalsIgnoreCase checks and ends in the exception.
            if (origin.value.equalsIgnoreCase(value) || origin.name().equalsIgnoreCase(value)) {
                return origin;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding action origin for value: " + value);
    }
}
