/*
 * Chooses how mirror segments are restored: not at all, one after another, or in parallel. Each
 * choice is bound to a lower-case wire string that Jackson reads and writes through the annotated
 * methods.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Mode of mirror segments restore
 */
@Schema(name = "MirrorRestoreMode", description = "Mode of mirror segments restore")
public enum MirrorRestoreModeDto {
    NO("no"),
    SEQUENTIAL("sequential"),
    PARALLEL("parallel");

    private final String value;

    MirrorRestoreModeDto(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @JsonCreator
    public static MirrorRestoreModeDto fromValue(String value) {
        // Exact match only: "parallel" yields PARALLEL, while "Parallel" or null throws
        // IllegalArgumentException quoting the bad value.
        for (MirrorRestoreModeDto b : MirrorRestoreModeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
