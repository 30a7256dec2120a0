/*
 * Lists cluster types, with wire strings equal to their constant names, converted through getValue
 * and fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Cluster type
 */
@Schema(name = "ClusterType", description = "Cluster type")
public enum ClusterTypeDto {
    ADB("ADB"),
    ADPG("ADPG"),
    PURE_POSTGRES("PURE_POSTGRES"),
    /**
     * UNKNOWN is an ordinary constant. fromValue returns it only for the exact string "UNKNOWN",
     * and other unlisted types still throw.
     */
    UNKNOWN("UNKNOWN");

    private final String value;

    ClusterTypeDto(String value) {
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
    public static ClusterTypeDto fromValue(String value) {
        for (ClusterTypeDto b : ClusterTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
