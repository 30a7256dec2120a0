/*
 * Lists the two kinds of S3 access key, shared and auto, each bound to a lower-case wire string.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Type of the S3 access key
 */
@Schema(name = "S3KeyType", description = "Type of the S3 access key")
public enum S3KeyTypeDto {
    SHARED("shared"),
    AUTO("auto");

    private final String value;

    S3KeyTypeDto(String value) {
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
    public static S3KeyTypeDto fromValue(String value) {
        // Case-sensitive lookup: "auto" gives AUTO, while "AUTO" or null throws
        // IllegalArgumentException, so callers must send the exact lower-case string.
        for (S3KeyTypeDto b : S3KeyTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
