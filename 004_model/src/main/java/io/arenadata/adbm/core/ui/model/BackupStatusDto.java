/*
 * Lists backup statuses and maps each to its lower-case JSON string through getValue and
 * fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Backup status
 */
@Schema(name = "BackupStatus", description = "Backup status")
public enum BackupStatusDto {
    INIT("init"),
    RUNNING("running"),
    TERMINATING("terminating"),
    INVALID("invalid"),
    STOPPED("stopped"),
    RESUME("resume"),
    FAILED("failed"),
    DONE("done"),
    DELETED("deleted"),
    /**
     * UNKNOWN is an ordinary constant. fromValue returns it only for the exact string "unknown",
     * and every other unlisted string still throws.
     */
    UNKNOWN("unknown");

    private final String value;

    BackupStatusDto(String value) {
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
     * The loop compares case-sensitively, so "DONE" or null throws IllegalArgumentException. The
     * message quotes the rejected input, for example Unexpected value 'null'.
     */
    @JsonCreator
    public static BackupStatusDto fromValue(String value) {
        for (BackupStatusDto b : BackupStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
