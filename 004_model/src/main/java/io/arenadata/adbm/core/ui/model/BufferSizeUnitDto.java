/*
 * Lists the units for a buffer size, KB and MB, and maps each to its upper-case JSON string
 * through getValue and fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Unit of the buffer size
 */
@Schema(name = "BufferSizeUnit", description = "Unit of the buffer size")
public enum BufferSizeUnitDto {
    KB("KB"),
    MB("MB");

    private final String value;

    BufferSizeUnitDto(String value) {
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
     * The match is case-sensitive, so "kb", "GB" or null throws IllegalArgumentException. The
     * listed upper-case strings are the only accepted forms.
     */
    @JsonCreator
    public static BufferSizeUnitDto fromValue(String value) {
        for (BufferSizeUnitDto b : BufferSizeUnitDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
