/*
 * Logical backup statuses with literals from getValue. Unlike BackupType there is no fromValue
 * here, so only the enum-to-literal direction is given.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup.logical;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Logical backup status; the value is the literal of adbm.logical_backup_status.
 */
public enum LogicalBackupStatus implements EnumWithValue {
    INIT("init"),
    RUNNING("running"),
    FAILED("failed"),
    DONE("done");

    private final String value;

    LogicalBackupStatus(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
