/*
 * Lists the statuses of a backup configuration and maps each to its lower-case JSON string through
 * getValue and fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Backup configuration status
 */
@Schema(name = "BackupConfigStatus", description = "Backup configuration status")
public enum BackupConfigStatusDto {
    /**
     * Declaration order sets ordinal() and compareTo(). Reordering these constants changes both,
     * though the JSON strings stay the same.
     */
    DRAFT("draft"),
    VERIFYING("verifying"),
    VERIFIED("verified"),
    APPLYING("applying"),
    APPLIED("applied");

    private final String value;

    BackupConfigStatusDto(String value) {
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
     * Scans values() for an exact, case-sensitive match. "Draft", null or any unlisted string
     * throws IllegalArgumentException, so a bad status fails deserialization instead of becoming
     * null.
     */
    @JsonCreator
    public static BackupConfigStatusDto fromValue(String value) {
        for (BackupConfigStatusDto b : BackupConfigStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
