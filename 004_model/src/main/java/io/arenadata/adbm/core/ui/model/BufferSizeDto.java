/*
 * Lists the allowed buffer sizes, the powers of two from 1 to 512, each carried in JSON as its
 * digits in a string through getValue and fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Buffer size, in BufferSizeUnit
 */
@Schema(name = "BufferSize", description = "Buffer size, in BufferSizeUnit")
public enum BufferSizeDto {
    /**
     * Java names cannot start with a digit, hence the underscore prefix. The wire form is the bare
     * digits, so "1" gives _1.
     */
    _1("1"),
    _2("2"),
    _4("4"),
    _8("8"),
    _16("16"),
    _32("32"),
    _64("64"),
    _128("128"),
    _256("256"),
    _512("512");

    private final String value;

    BufferSizeDto(String value) {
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
     * Only the listed digit strings match. "3", "1024", "_1" or null throws
     * IllegalArgumentException.
     */
    @JsonCreator
    public static BufferSizeDto fromValue(String value) {
        for (BufferSizeDto b : BufferSizeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
