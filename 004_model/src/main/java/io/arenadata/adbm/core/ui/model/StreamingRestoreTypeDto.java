/*
 * Lists the four restore kinds a stream can use, carried in JSON as lowercase strings; getValue
 * writes them and fromValue maps a string back to its constant.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Restore type of a stream
 */
@Schema(name = "StreamingRestoreType", description = "Restore type of a stream")
public enum StreamingRestoreTypeDto {
    COPY("copy"),
    /**
     * The wire form uses a hyphen where the constant name has an underscore, so "self-restore"
     * must be parsed through fromValue; Enum.valueOf would not find it.
     */
    SELF_RESTORE("self-restore"),
    STREAMING("streaming"),
    TABLE_RESTORE("table-restore");

    private final String value;

    StreamingRestoreTypeDto(String value) {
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
    public static StreamingRestoreTypeDto fromValue(String value) {
        for (StreamingRestoreTypeDto b : StreamingRestoreTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
