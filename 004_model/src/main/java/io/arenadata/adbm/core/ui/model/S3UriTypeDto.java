/*
 * Lists the addressing styles of S3 requests, host and path, each serialized as a lower-case
 * string.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Addressing style of S3 requests
 */
@Schema(name = "S3UriType", description = "Addressing style of S3 requests")
public enum S3UriTypeDto {
    HOST("host"),
    PATH("path");

    private final String value;

    S3UriTypeDto(String value) {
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
    public static S3UriTypeDto fromValue(String value) {
        // Exact match on the wire string: "path" gives PATH, while "PATH" or null throws
        // IllegalArgumentException.
        for (S3UriTypeDto b : S3UriTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
