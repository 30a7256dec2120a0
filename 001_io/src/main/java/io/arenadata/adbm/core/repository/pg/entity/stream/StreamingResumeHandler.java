/*
 * Maps the resume handler of a stream to and from its database literal.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * How a stopped stream resumes; the value is the literal of adbm.resume_handler_type.
 */
public enum StreamingResumeHandler implements EnumWithValue {
    /**
     * STREAMING_NOOP is what save writes when the entity leaves the resume handler null.
     */
    STREAMING_NOOP("streaming_noop"),
    STREAMING_IMMEDIATE_RECOVERY("streaming_immediate_recovery");

    private final String value;

    StreamingResumeHandler(String value) {
        this.value = value;
    }

    /**
     * Matches the exact literal; null or anything else throws IllegalArgumentException rather than
     * falling back to a default.
     */
    public static StreamingResumeHandler fromValue(String value) {
        for (StreamingResumeHandler item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding StreamingResumeHandler for value: " + value);
    }

    @Override
    public String getValue() {
        return value;
    }
}
