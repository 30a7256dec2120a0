/*
 * Gives the up or down state of a service, each bound to its upper-case name as the JSON string.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Service status
 */
@Schema(name = "ServiceStatus", description = "Service status")
public enum ServiceStatusDto {
    UP("UP"),
    DOWN("DOWN");

    private final String value;

    ServiceStatusDto(String value) {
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
    public static ServiceStatusDto fromValue(String value) {
        // Exact match: "UP" returns UP, while "up" or null throws IllegalArgumentException instead
        // of defaulting to DOWN.
        for (ServiceStatusDto b : ServiceStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
