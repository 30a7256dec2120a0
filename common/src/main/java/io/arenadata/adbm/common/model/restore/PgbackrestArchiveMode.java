/*
 * Two restore option values with lowercase literals for the command line; no parser from text is
 * defined here.
 */
package io.arenadata.adbm.common.model.restore;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Values of pgBackRest's restore option archive-mode.
 */
public enum PgbackrestArchiveMode implements EnumWithValue {
    OFF("off"),
    PRESERVE("preserve");

    private final String value;

    PgbackrestArchiveMode(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
