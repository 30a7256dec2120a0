/*
 * Mirror restore modes with their database literals in both directions. RestoreCriteriaDto and
 * StreamDetailsEntity carry this value.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * How mirrors are restored; the value is the literal of adbm.mirror_restore_mode.
 */
public enum MirrorRestoreMode implements EnumWithValue {
    NO("no"),
    SEQUENTIAL("sequential"),
    PARALLEL("parallel");

    private final String value;

    MirrorRestoreMode(String value) {
        this.value = value;
    }

    /**
     * Exact match on the literal: "parallel" gives PARALLEL, while "PARALLEL" or null throws
     * IllegalArgumentException.
     */
    public static MirrorRestoreMode fromValue(String value) {
        for (MirrorRestoreMode item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding MirrorRestoreMode for value: " + value);
    }

    @Override
    public String getValue() {
        return value;
    }
}
