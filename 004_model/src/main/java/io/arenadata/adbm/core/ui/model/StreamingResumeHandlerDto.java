/*
 * Names the two ways a stream can be resumed, as JSON strings carrying a "streaming_" prefix that
 * the constant names lack; getValue writes them and fromValue parses them.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * How a stream is resumed
 */
@Schema(name = "StreamingResumeHandler", description = "How a stream is resumed")
public enum StreamingResumeHandlerDto {
    NOOP("streaming_noop"),
    IMMEDIATE_RECOVERY("streaming_immediate_recovery");

    private final String value;

    StreamingResumeHandlerDto(String value) {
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
    public static StreamingResumeHandlerDto fromValue(String value) {
        // Only the full prefixed string matches, so "noop" alone, a different case or null ends in
        // the exception.
        for (StreamingResumeHandlerDto b : StreamingResumeHandlerDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
