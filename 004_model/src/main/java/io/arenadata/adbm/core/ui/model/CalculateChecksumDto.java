/*
 * Lists when request checksums are calculated and maps each choice to its JSON string through
 * getValue and fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * When request checksums are calculated
 */
@Schema(name = "CalculateChecksum", description = "When request checksums are calculated")
public enum CalculateChecksumDto {
    /**
     * The wire string differs from the constant name. JSON carries "WHEN_REQUIRED",
     * fromValue("REQUIRED") throws, and Enum.valueOf("WHEN_REQUIRED") would find no constant.
     */
    REQUIRED("WHEN_REQUIRED"),
    SUPPORTED("WHEN_SUPPORTED");

    private final String value;

    CalculateChecksumDto(String value) {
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
     * Only "WHEN_REQUIRED" and "WHEN_SUPPORTED" match, case-sensitively; anything else, null
     * included, throws IllegalArgumentException.
     */
    @JsonCreator
    public static CalculateChecksumDto fromValue(String value) {
        for (CalculateChecksumDto b : CalculateChecksumDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
