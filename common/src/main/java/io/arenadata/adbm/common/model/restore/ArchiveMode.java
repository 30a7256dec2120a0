/*
 * Lowercase constants make name() equal the setting text, which lets fromValue parse raw setting
 * values.
 */
package io.arenadata.adbm.common.model.restore;

/**
 * Values of PostgreSQL's archive_mode setting; the constant names are the setting's text.
 */
public enum ArchiveMode {
    on,
    off,
    always;

    public static ArchiveMode fromValue(String value) {
        for (ArchiveMode mode : values()) {
            // Case-sensitive, unlike the other parsers: "ON" throws.
            if (mode.name().equals(value)) {
                return mode;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding archive mode for value: " + value);
    }
}
