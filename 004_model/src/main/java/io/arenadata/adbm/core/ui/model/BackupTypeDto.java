/*
 * Lists backup types as lower-case JSON strings (full, diff, incr) and converts them with getValue
 * and fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Backup type
 */
@Schema(name = "BackupType", description = "Backup type")
public enum BackupTypeDto {
    FULL("full"),
    DIFF("diff"),
    INCR("incr");

    private final String value;

    BackupTypeDto(String value) {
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

    /**
     * Matches exactly against the lower-case values, so "FULL" or null throws
     * IllegalArgumentException instead of returning a constant.
     */
    @JsonCreator
    public static BackupTypeDto fromValue(String value) {
        for (BackupTypeDto b : BackupTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
