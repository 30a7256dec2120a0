/*
 * Maps each export configuration status to the exact string used in JSON, which is written through
 * getValue and read back through fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Export config status
 */
@Schema(name = "ExportConfigStatus", description = "Export config status")
public enum ExportConfigStatusDto {
    DRAFT("DRAFT"),
    VERIFYING("VERIFYING"),
    VERIFIED("VERIFIED"),
    APPLIED("APPLIED");

    private final String value;

    ExportConfigStatusDto(String value) {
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
    public static ExportConfigStatusDto fromValue(String value) {
        // Linear scan with case-sensitive equals: "APPLIED" yields APPLIED, while "applied" or
        // null matches no constant and falls through to the throw.
        for (ExportConfigStatusDto b : ExportConfigStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
