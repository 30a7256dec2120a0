/*
 * Lists the units for a bundle size, KB, MB and GB, and maps each to its upper-case JSON string
 * through getValue and fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Unit of the bundle size
 */
@Schema(name = "BundleSizeUnit", description = "Unit of the bundle size")
public enum BundleSizeUnitDto {
    KB("KB"),
    MB("MB"),
    GB("GB");

    private final String value;

    BundleSizeUnitDto(String value) {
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
     * Matches exactly, so "gb", "TB" or null throws IllegalArgumentException. It never falls back
     * to a default unit.
     */
    @JsonCreator
    public static BundleSizeUnitDto fromValue(String value) {
        for (BundleSizeUnitDto b : BundleSizeUnitDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
