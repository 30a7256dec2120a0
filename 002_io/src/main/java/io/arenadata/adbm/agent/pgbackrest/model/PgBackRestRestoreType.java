/*
 * Restore target kinds, each carrying the lowercase string that getType returns: "name" or "time".
 */
package io.arenadata.adbm.agent.pgbackrest.model;

public enum PgBackRestRestoreType {
    NAME("name"),
    TIME("time");

    private final String type;

    PgBackRestRestoreType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
