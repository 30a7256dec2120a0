/*
 * Holds the two modes as the wire strings "no" and "bring_online", written through getValue and
 * parsed back through fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * What a stream does when applying a restore point fails
 */
@Schema(name = "StreamingErrorHandlingMode", description = "What a stream does when applying a restore point fails")
public enum StreamingErrorHandlingModeDto {
    NO("no"),
    /**
     * The wire string keeps the underscore of the constant name but is lowercase, so Enum.valueOf
     * on it would not find the constant.
     */
    BRING_ONLINE("bring_online");

    private final String value;

    StreamingErrorHandlingModeDto(String value) {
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
    public static StreamingErrorHandlingModeDto fromValue(String value) {
        // Matching is exact and case-sensitive, so "NO", "bring-online" or null reach the
        // exception instead of a default mode.
        for (StreamingErrorHandlingModeDto b : StreamingErrorHandlingModeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
