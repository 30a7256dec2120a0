/*
 * A single error code whose value equals its constant name, so getValue and name() give the same
 * text.
 */
package io.arenadata.adbm.common.model.response;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Error codes raised by the cli itself.
 */
public enum InternalCliApiCode implements EnumWithValue {
    CLI_FILE_NOT_FOUND("CLI_FILE_NOT_FOUND");

    private final String value;

    InternalCliApiCode(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
