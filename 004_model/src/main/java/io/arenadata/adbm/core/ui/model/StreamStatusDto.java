/*
 * Maps each stream state to the lowercase string used in JSON: Jackson writes a constant through
 * getValue and reads one back through fromValue, and toString returns the same string, so logs and
 * payloads agree.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Stream status
 */
@Schema(name = "StreamStatus", description = "Stream status")
public enum StreamStatusDto {
    INIT("init"),
    COPYING("copying"),
    RESTORING("restoring"),
    STREAMING("streaming"),
    DONE("done"),
    FAILED("failed"),
    STOPPED("stopped");

    private final String value;

    StreamStatusDto(String value) {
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
    public static StreamStatusDto fromValue(String value) {
        // Exact, case-sensitive scan over all constants; "Done", " done" or a null argument match
        // nothing and fall through to the exception.
        for (StreamStatusDto b : StreamStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
