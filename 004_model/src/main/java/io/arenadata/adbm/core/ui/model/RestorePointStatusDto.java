/*
 * Lists the statuses of a restore point applied by a stream. Each is bound to a lower-case wire
 * string that Jackson writes through getValue and reads through fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Status of a restore point applied by a stream
 */
@Schema(name = "RestorePointStatus", description = "Status of a restore point applied by a stream")
public enum RestorePointStatusDto {
    INIT("init"),
    DONE("done"),
    FAILED("failed");

    private final String value;

    RestorePointStatusDto(String value) {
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
    public static RestorePointStatusDto fromValue(String value) {
        // Compares with case-sensitive equals, so "failed" yields FAILED, while "FAILED" or null
        // matches nothing and throws IllegalArgumentException.
        for (RestorePointStatusDto b : RestorePointStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
