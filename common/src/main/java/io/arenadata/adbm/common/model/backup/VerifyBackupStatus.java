/*
 * Holds the verify status literal as an enum value. Only "valid" has a constant, and no parser
 * from text is defined here.
 */
package io.arenadata.adbm.common.model.backup;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Status of one backup in the JSON output of {@code pgbackrest verify}.
 */
public enum VerifyBackupStatus implements EnumWithValue {
    VALID("valid");

    private final String value;

    VerifyBackupStatus(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
