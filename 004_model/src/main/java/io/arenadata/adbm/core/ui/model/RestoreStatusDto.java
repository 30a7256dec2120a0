/*
 * Lists the lifecycle states of a restore, including UNKNOWN. Each is mapped to a lower-case wire
 * string used for JSON in both directions.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Restore status
 */
@Schema(name = "RestoreStatus", description = "Restore status")
public enum RestoreStatusDto {
    INIT("init"),
    RUNNING("running"),
    DONE("done"),
    FAILED("failed"),
    STOPPED("stopped"),
    TERMINATING("terminating"),
    UNKNOWN("unknown");

    private final String value;

    RestoreStatusDto(String value) {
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
    public static RestoreStatusDto fromValue(String value) {
        // There is no fallback to UNKNOWN: a string that matches no constant, such as "RUNNING" or
        // null, throws IllegalArgumentException instead of mapping to that constant.
        for (RestoreStatusDto b : RestoreStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
