/*
 * Lists restore types whose wire strings differ from the constant names: SELF_RESTORE travels as
 * "self-restore" and TABLE_RESTORE as "table-restore".
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Restore type
 */
@Schema(name = "RestoreType", description = "Restore type")
public enum RestoreTypeDto {
    COPY("copy"),
    SELF_RESTORE("self-restore"),
    STREAMING("streaming"),
    TABLE_RESTORE("table-restore");

    private final String value;

    RestoreTypeDto(String value) {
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
    public static RestoreTypeDto fromValue(String value) {
        // Matches only the hyphenated wire string, so "SELF_RESTORE" or null throws; use getValue,
        // not name(), when building these strings.
        for (RestoreTypeDto b : RestoreTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
