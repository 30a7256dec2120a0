/*
 * Restore statuses with their database literals in both directions. Besides running, done and
 * failed it includes stopped, terminating and unknown.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Restore status; the value is the literal of adbm.restore_status.
 */
public enum RestoreStatus implements EnumWithValue {
    INIT("init"),
    RUNNING("running"),
    DONE("done"),
    FAILED("failed"),
    STOPPED("stopped"),
    TERMINATING("terminating"),
    UNKNOWN("unknown");

    private final String value;

    RestoreStatus(String value) {
        this.value = value;
    }

    /**
     * Exact match on the literal: "terminating" gives TERMINATING, while an unknown text or null
     * throws IllegalArgumentException.
     */
    public static RestoreStatus fromValue(String value) {
        for (RestoreStatus item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding RestoreStatus for value: " + value);
    }

    @Override
    public String getValue() {
        return value;
    }
}
