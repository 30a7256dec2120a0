/*
 * Lists the states of one table's restore. The constant names are lower-case and equal their wire
 * strings, so name() and getValue() agree.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Restore status of one table
 */
@Schema(name = "RestoreTableStatus", description = "Restore status of one table")
public enum RestoreTableStatusDto {
    init("init"),
    running("running"),
    done("done"),
    failed("failed");

    private final String value;

    RestoreTableStatusDto(String value) {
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
    public static RestoreTableStatusDto fromValue(String value) {
        // Case-sensitive: "running" gives running, while "RUNNING" or null throws
        // IllegalArgumentException.
        for (RestoreTableStatusDto b : RestoreTableStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
