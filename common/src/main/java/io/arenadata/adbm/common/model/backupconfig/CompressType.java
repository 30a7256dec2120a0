/*
 * Lists repository compression types with their lowercase literals. It parses either the literal
 * or the constant name, so "zst" and "ZST" both yield ZST.
 */
package io.arenadata.adbm.common.model.backupconfig;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Compression type of a repository; the value is pgBackRest's compress-type and the file suffix.
 */
public enum CompressType implements EnumWithValue {
    NONE("none"),
    GZ("gz"),
    LZ4("lz4"),
    ZST("zst"),
    BZ2("bz2");

    private final String value;

    CompressType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Matches the value or the constant name (as the protobuf enum names it), ignoring case.
     */
    public static CompressType fromValue(String value) {
        for (CompressType type : values()) {
            // Value and name differ only in case for every constant, so both checks accept the
            // same words. Unmatched input, null included, throws.
            if (type.value.equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding compress type for value: " + value);
    }
}
