/*
 * Maps action statuses to database literals and back, and groups the terminal ones. Parsing is
 * case-insensitive over both value and name. isFinished is a null-tolerant lookup in a fixed set,
 * so STARTED, TERMINATING and UNKNOWN all count as not finished.
 */
package io.arenadata.adbm.common.model.action;

import io.arenadata.adbm.common.utils.EnumWithValue;

import java.util.EnumSet;
import java.util.Set;

/**
 * Action status; the value is the literal of the database enum adbm.action_status.
 */
public enum ActionStatus implements EnumWithValue {
    STARTED("started"),
    DONE("done"),
    FAILED("failed"),
    STOPPED("stopped"),
    TERMINATING("terminating"),
    UNKNOWN("unknown"),
    WARNING("warning");

    /**
     * TERMINATING and UNKNOWN are left out, so isFinished returns false for them; adding a status
     * here changes which actions count as ended.
     */
    private static final Set<ActionStatus> FINISHED_STATUSES = EnumSet.of(DONE, FAILED, STOPPED, WARNING);

    private final String value;

    ActionStatus(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Matches the value or the constant name, ignoring case. Unmatched input, including null,
     * throws IllegalArgumentException.
     */
    public static ActionStatus fromValue(String value) {
        for (ActionStatus status : values()) {
            if (status.value.equalsIgnoreCase(value) || status.name().equalsIgnoreCase(value)) {
                return status;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding action status for value: " + value);
    }

    /**
     * DONE, FAILED, STOPPED and WARNING end an action; null is not finished.
     */
    public static boolean isFinished(ActionStatus status) {
        return status != null && FINISHED_STATUSES.contains(status);
    }
}
