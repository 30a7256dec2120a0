/*
 * Lists the checksum algorithms for uploaded objects and maps each to a JSON string equal to its
 * constant name, through getValue and fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Checksum algorithm of uploaded objects
 */
@Schema(name = "ChecksumAlgorithm", description = "Checksum algorithm of uploaded objects")
public enum ChecksumAlgorithmDto {
    /**
     * Declaration order sets ordinal() and compareTo(), and it is not alphabetical. Inserting a
     * constant in the middle shifts the ordinals of those after it.
     */
    CRC32("CRC32"),
    CRC64NVME("CRC64NVME"),
    CRC32C("CRC32C"),
    SHA1("SHA1"),
    SHA256("SHA256");

    private final String value;

    ChecksumAlgorithmDto(String value) {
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
     * Exact, case-sensitive match: "sha256" or "CRC64" throws IllegalArgumentException, as does
     * null.
     */
    @JsonCreator
    public static ChecksumAlgorithmDto fromValue(String value) {
        for (ChecksumAlgorithmDto b : ChecksumAlgorithmDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
