/*
 * Maps each backup kind to its short pgBackRest type value: full, incr or diff.
 */
package io.arenadata.adbm.agent.pgbackrest.model;

public enum PgBackRestBackupType {

    FULL("full"),

    INCREMENTAL("incr"),

    DIFFERENTIAL("diff");

    private final String type;

    PgBackRestBackupType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Matches the short value case-insensitively, not the constant name, so 'INCR' gives
     * INCREMENTAL but 'INCREMENTAL' or null throws.
     */
    public static PgBackRestBackupType fromValue(String value) {
        for (PgBackRestBackupType type : values()) {
            if (type.getType().equalsIgnoreCase(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding backup type for value: " + value);
    }
}
