/*
 * Backup config lifecycle statuses with their database literals in both directions.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Backup config status; the value is the literal of adbm.backup_config_status.
 */
public enum BackupConfigStatus implements EnumWithValue {
    DRAFT("draft"),
    VERIFYING("verifying"),
    VERIFIED("verified"),
    APPLYING("applying"),
    APPLIED("applied");

    private final String value;

    BackupConfigStatus(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match on the literal: "applied" gives APPLIED, while an unknown text
     * or null throws IllegalArgumentException.
     */
    public static BackupConfigStatus fromValue(String value) {
        for (BackupConfigStatus status : values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding backup config status for value: " + value);
    }

    @Override
    public String getValue() {
        return value;
    }
}
