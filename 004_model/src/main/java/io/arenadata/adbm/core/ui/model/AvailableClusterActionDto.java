/*
 * Lists the action names a cluster can report as allowed and converts each one to and from its
 * JSON string. Every wire string here equals its constant name. getValue writes the string out,
 * and fromValue reads it back.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Action that a cluster currently allows
 */
@Schema(name = "AvailableClusterAction", description = "Action that a cluster currently allows")
public enum AvailableClusterActionDto {
    APPLY_BACKUP_CONFIG("APPLY_BACKUP_CONFIG"),
    BACKUP("BACKUP"),
    CLEANUP("CLEANUP"),
    CREATE_RESTORE_POINT("CREATE_RESTORE_POINT"),
    RESTORE("RESTORE"),
    RESTORE_TABLE("RESTORE_TABLE"),
    RESUME("RESUME"),
    TERMINATE("TERMINATE"),
    VERIFY("VERIFY");

    private final String value;

    AvailableClusterActionDto(String value) {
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
     * Jackson calls this when it deserializes a value. The loop scans values() for an exact,
     * case-sensitive match, so "backup" or a null input ends in IllegalArgumentException rather
     * than returning null.
     */
    @JsonCreator
    public static AvailableClusterActionDto fromValue(String value) {
        for (AvailableClusterActionDto b : AvailableClusterActionDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
