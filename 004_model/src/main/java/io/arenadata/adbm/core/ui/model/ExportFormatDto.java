/*
 * Lists the export file formats and binds each one to its lower-case wire string, which JSON
 * carries in place of the constant name.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Export file format
 */
@Schema(name = "ExportFormat", description = "Export file format")
public enum ExportFormatDto {
    PLAIN("plain"),
    CUSTOM("custom"),
    DIRECTORY("directory");

    private final String value;

    ExportFormatDto(String value) {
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
    public static ExportFormatDto fromValue(String value) {
        // Exact, case-sensitive match on the wire string: "custom" returns CUSTOM, but "CUSTOM" or
        // null throws IllegalArgumentException.
        for (ExportFormatDto b : ExportFormatDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
