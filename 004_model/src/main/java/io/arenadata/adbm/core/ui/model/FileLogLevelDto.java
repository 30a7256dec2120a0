/*
 * Maps file log levels to lower-case wire strings. Declaration order runs from OFF to TRACE, and
 * ordinal() and compareTo follow it, so moving a constant changes both.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Level of the file log
 */
@Schema(name = "FileLogLevel", description = "Level of the file log")
public enum FileLogLevelDto {
    OFF("off"),
    ERROR("error"),
    WARN("warn"),
    INFO("info"),
    DETAIL("detail"),
    DEBUG("debug"),
    TRACE("trace");

    private final String value;

    FileLogLevelDto(String value) {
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
    public static FileLogLevelDto fromValue(String value) {
        // Case-sensitive lookup: "warn" returns WARN, while "WARN" or null throws
        // IllegalArgumentException naming the value.
        for (FileLogLevelDto b : FileLogLevelDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
