/*
 * Names the two compression programs by their lowercase JSON strings, written through getValue and
 * parsed back through fromValue.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Compression program of a logical backup.
 */
public enum CompressionTypeDto {

    GZIP("gzip"),

    ZSTD("zstd");

    private final String value;

    CompressionTypeDto(String value) {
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
    public static CompressionTypeDto fromValue(String value) {
        // Exact, case-sensitive match on the stored string; "GZIP", an unknown program or null all
        // end in IllegalArgumentException.
        for (CompressionTypeDto b : CompressionTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
