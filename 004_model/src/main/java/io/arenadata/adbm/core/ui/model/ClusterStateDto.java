/*
 * Lists cluster states as upper-case JSON strings, UP and DOWN, converted with getValue and
 * fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Cluster state
 */
@Schema(name = "ClusterState", description = "Cluster state")
public enum ClusterStateDto {
    UP("UP"),
    DOWN("DOWN");

    private final String value;

    ClusterStateDto(String value) {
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
     * Exact, case-sensitive match, so "up", "UNKNOWN" or null throws IllegalArgumentException. A
     * state outside the two listed fails deserialization.
     */
    @JsonCreator
    public static ClusterStateDto fromValue(String value) {
        for (ClusterStateDto b : ClusterStateDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
