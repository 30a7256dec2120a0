/*
 * Restore kinds with their database literals in both directions.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Restore type; the value is the literal of adbm.restore_type.
 */
public enum RestoreType implements EnumWithValue {
    COPY("copy"),
    SELF_RESTORE("self-restore"),
    STREAMING("streaming"),
    TABLE_RESTORE("table-restore");

    private final String value;

    RestoreType(String value) {
        this.value = value;
    }

    /**
     * Exact match on the literal: "self-restore" gives SELF_RESTORE, while "SELF_RESTORE" or null
     * throws IllegalArgumentException.
     */
    public static RestoreType fromValue(String value) {
        for (RestoreType item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding RestoreType for value: " + value);
    }

    @Override
    public String getValue() {
        return value;
    }
}
