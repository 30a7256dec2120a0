/*
 * Lists the units for a bundle limit and maps each to its JSON string. Only KB and MB are listed,
 * so GB, which BundleSizeUnitDto does allow, is rejected here.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Unit of the bundle limit
 */
@Schema(name = "BundleLimitUnit", description = "Unit of the bundle limit")
public enum BundleLimitUnitDto {
    KB("KB"),
    MB("MB");

    private final String value;

    BundleLimitUnitDto(String value) {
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
     * Scans values() case-sensitively; any string other than "KB" or "MB", null included, throws
     * IllegalArgumentException.
     */
    @JsonCreator
    public static BundleLimitUnitDto fromValue(String value) {
        for (BundleLimitUnitDto b : BundleLimitUnitDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
