/*
 * Lists the kinds of restore target: by restore point name, by backup name, or by time. Each is
 * serialized as its upper-case constant name through getValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * What a restore targets
 */
@Schema(name = "RestoreTargetType", description = "What a restore targets")
public enum RestoreTargetTypeDto {
    RP_NAME("RP_NAME"),
    BACKUP_NAME("BACKUP_NAME"),
    TIME("TIME");

    private final String value;

    RestoreTargetTypeDto(String value) {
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
    public static RestoreTargetTypeDto fromValue(String value) {
        // Exact match: "TIME" returns TIME, while "time" or null throws IllegalArgumentException
        // with the offending value.
        for (RestoreTargetTypeDto b : RestoreTargetTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
