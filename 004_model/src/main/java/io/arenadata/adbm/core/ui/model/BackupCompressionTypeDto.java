/*
 * Lists the compression types for backup files and maps each to its lower-case JSON string through
 * getValue and fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Compression type of backup files
 */
@Schema(name = "BackupCompressionType", description = "Compression type of backup files")
public enum BackupCompressionTypeDto {
    /**
     * "none" is a value in its own right and gives this constant. It is not the same as a null or
     * missing field.
     */
    NONE("none"),
    GZ("gz"),
    LZ4("lz4"),
    ZST("zst"),
    BZ2("bz2");

    private final String value;

    BackupCompressionTypeDto(String value) {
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
     * The match is exact and case-sensitive: "gz" returns GZ, but "GZ", an unknown name or null
     * throws IllegalArgumentException.
     */
    @JsonCreator
    public static BackupCompressionTypeDto fromValue(String value) {
        for (BackupCompressionTypeDto b : BackupCompressionTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
