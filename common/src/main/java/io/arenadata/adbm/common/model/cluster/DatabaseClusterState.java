/*
 * Maps cluster state text to constants and splits all five between a master set and a
 * non-overlapping standby set.
 */
package io.arenadata.adbm.common.model.cluster;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public enum DatabaseClusterState {
    SHUTDOWN("shut down"),
    IN_PRODUCTION("in production"),
    SHUTDOWN_IN_RECOVERY("shut down in recovery"),
    IN_ARCHIVE_RECOVERY("in archive recovery"),
    IN_CRASH_RECOVERY("in crash recovery");

    /**
     * Together with the standby set, this covers every constant exactly once.
     */
    public static final Set<DatabaseClusterState> MASTER_STATES = new HashSet<>(Arrays.asList(
            SHUTDOWN,
            IN_PRODUCTION
    ));

    /**
     * Holds every constant whose text mentions recovery.
     */
    public static final Set<DatabaseClusterState> STANDBY_STATES = new HashSet<>(Arrays.asList(
            IN_ARCHIVE_RECOVERY,
            SHUTDOWN_IN_RECOVERY,
            IN_CRASH_RECOVERY
    ));

    private final String value;

    DatabaseClusterState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches the pg_controldata text or the constant name; empty when nothing matches.
     */
    public static Optional<DatabaseClusterState> getByValue(String value) {
        // Returns the first match in declaration order; null yields empty, and "in production" or
        // "IN_PRODUCTION" both give IN_PRODUCTION.
        return Arrays.stream(values())
                .filter(state -> state.value.equals(value) || state.name().equals(value))
                .findFirst();
    }
}
