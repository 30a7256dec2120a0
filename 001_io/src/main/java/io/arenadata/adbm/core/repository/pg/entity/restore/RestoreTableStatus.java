/*
 * Lowercase constants, so name() already equals the literal without any value mapping.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

/**
 * Status of one table of a table restore; the constant names are the literals of
 * adbm.restore_tables_status.
 */
public enum RestoreTableStatus {
    init,
    running,
    done,
    failed
}
