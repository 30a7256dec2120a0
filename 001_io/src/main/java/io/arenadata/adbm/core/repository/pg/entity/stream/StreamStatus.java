/*
 * Maps stream statuses to and from their database literals.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Stream status; the value is the literal of adbm.stream_status.
 */
public enum StreamStatus implements EnumWithValue {
    INIT("init"),
    COPYING("copying"),
    RESTORING("restoring"),
    STREAMING("streaming"),
    DONE("done"),
    FAILED("failed"),
    STOPPED("stopped");

    private final String value;

    StreamStatus(String value) {
        this.value = value;
    }

    /**
     * Scans the seven constants; a null or unknown literal throws IllegalArgumentException, so an
     * unexpected status in a row fails the whole query mapping.
     */
    public static StreamStatus fromValue(String value) {
        for (StreamStatus item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding StreamStatus for value: " + value);
    }

    /**
     * The DONE, FAILED and STOPPED literals form the finished list of isRunningStreamSource.
     */
    @Override
    public String getValue() {
        return value;
    }
}
