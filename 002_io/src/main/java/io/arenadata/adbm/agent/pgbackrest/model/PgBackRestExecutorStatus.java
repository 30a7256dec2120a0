/*
 * Outcome of a command run: success or failure.
 */
package io.arenadata.adbm.agent.pgbackrest.model;

public enum PgBackRestExecutorStatus {
    OK, ERROR
}
