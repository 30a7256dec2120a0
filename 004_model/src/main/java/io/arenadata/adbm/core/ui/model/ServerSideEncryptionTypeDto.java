/*
 * Lists the server-side encryption kinds of an S3 storage. Each is serialized as its upper-case
 * constant name through getValue and parsed back through fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Server-side encryption of an S3 storage
 */
@Schema(name = "ServerSideEncryptionType", description = "Server-side encryption of an S3 storage")
public enum ServerSideEncryptionTypeDto {
    KMSKEYID("KMSKEYID"),
    SSECUSTOMERKEY("SSECUSTOMERKEY");

    private final String value;

    ServerSideEncryptionTypeDto(String value) {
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
    public static ServerSideEncryptionTypeDto fromValue(String value) {
        // Case-sensitive scan over values(): "KMSKEYID" returns KMSKEYID, while a lower-case
        // spelling or null matches nothing and throws IllegalArgumentException.
        for (ServerSideEncryptionTypeDto b : ServerSideEncryptionTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
