/*
 * Lists the repository kinds and maps each one to the lowercase string used in JSON, in both
 * directions, through Jackson.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Type of a logical backup repository.
 */
public enum LogicalBackupRepoTypeDto {

    CIFS("cifs"),

    S3("s3"),

    POSIX("posix"),

    DDS("dds");

    private final String value;

    LogicalBackupRepoTypeDto(String value) {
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
     * Scans the four constants with case-sensitive equals, so "s3" gives S3, while "S3" or a null
     * value throws IllegalArgumentException.
     */
    @JsonCreator
    public static LogicalBackupRepoTypeDto fromValue(String value) {
        for (LogicalBackupRepoTypeDto b : LogicalBackupRepoTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
