/*
 * Common type for pgBackRest configs; getType tells callers the concrete kind.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.config;

public interface PgBackRestConfig {

    PgBackRestConfigType getType();

}
