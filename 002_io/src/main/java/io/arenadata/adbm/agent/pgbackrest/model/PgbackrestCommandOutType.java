package io.arenadata.adbm.agent.pgbackrest.model;

/**
 * Describes in what format pgbackrest command output is returned
 */
public enum PgbackrestCommandOutType {
    STRING,
    FILE
}
