/*
 * Lists the states of an export run; each is serialized as its upper-case string through getValue
 * and parsed back through fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Export status
 */
@Schema(name = "ExportStatus", description = "Export status")
public enum ExportStatusDto {
    INIT("INIT"),
    RUNNING("RUNNING"),
    FAILED("FAILED"),
    DONE("DONE");

    private final String value;

    ExportStatusDto(String value) {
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
    public static ExportStatusDto fromValue(String value) {
        // Case-sensitive scan: "DONE" gives DONE, while "done" or null finds no match and reaches
        // the throw, so callers must send the exact upper-case text.
        for (ExportStatusDto b : ExportStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
