/*
 * Maps stream log statuses to and from their database literals.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Status of one restore point applied by a stream; the value is the literal of adbm.stream_log_status.
 */
public enum StreamLogStatus implements EnumWithValue {
    INIT("init"),
    DONE("done"),
    FAILED("failed");

    private final String value;

    StreamLogStatus(String value) {
        this.value = value;
    }

    /**
     * Linear search over the three constants; a null or unknown literal, such as "running", throws
     * IllegalArgumentException instead of returning null.
     */
    public static StreamLogStatus fromValue(String value) {
        for (StreamLogStatus item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding StreamLogStatus for value: " + value);
    }

    /**
     * This literal is what the repository binds before the stream_log_status cast.
     */
    @Override
    public String getValue() {
        return value;
    }
}
