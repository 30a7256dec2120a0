/*
 * Maps the error handling mode of a stream to and from its database literal.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * What a stream does when applying a restore point fails; the value is the literal of adbm.rp_streaming_error_handling_mode.
 */
public enum StreamingErrorHandlingMode implements EnumWithValue {
    /**
     * NO is the value save writes when the entity leaves the mode null.
     */
    NO("no"),
    BRING_ONLINE("bring_online");

    private final String value;

    StreamingErrorHandlingMode(String value) {
        this.value = value;
    }

    /**
     * Matches the exact literal; null or anything else throws IllegalArgumentException rather than
     * falling back to a default.
     */
    public static StreamingErrorHandlingMode fromValue(String value) {
        for (StreamingErrorHandlingMode item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding StreamingErrorHandlingMode for value: " + value);
    }

    @Override
    public String getValue() {
        return value;
    }
}
