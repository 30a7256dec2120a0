/*
 * Serializes segment roles as one-letter codes: PRIMARY as "p" and MIRROR as "m".
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Segment role
 */
@Schema(name = "SegmentRole", description = "Segment role")
public enum SegmentRoleDto {
    PRIMARY("p"),
    MIRROR("m");

    private final String value;

    SegmentRoleDto(String value) {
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
    public static SegmentRoleDto fromValue(String value) {
        // Only the letters match: "p" gives PRIMARY, while "PRIMARY", "P" or null throws
        // IllegalArgumentException.
        for (SegmentRoleDto b : SegmentRoleDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
