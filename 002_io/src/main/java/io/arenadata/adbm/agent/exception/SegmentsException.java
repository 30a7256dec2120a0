/*
 * Carries the error text of each segment with the failure, so that a caller can report every
 * segment separately.
 */
package io.arenadata.adbm.agent.exception;

import java.util.Map;

/**
 * Failure of an operation on one or more segments: error text per segment id (-1 is the
 * dispatcher). The message lists them all, so it is never null.
 */
public class SegmentsException extends RuntimeException {
    private final Map<Integer, String> errors;

    public SegmentsException(Map<Integer, String> errors) {
        // Uses the map's own toString, for example {0=timeout, -1=failed}; a null map gives
        // "Errors on segments: null".
        super("Errors on segments: " + errors);
        this.errors = errors;
    }

    public Map<Integer, String> getErrors() {
        return errors;
    }
}
