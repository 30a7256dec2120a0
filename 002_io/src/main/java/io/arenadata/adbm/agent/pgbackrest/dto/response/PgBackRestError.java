/*
 * Immutable exit code and error text; Lombok generates the constructor, getters, equals and
 * toString.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.response;

import lombok.Data;

/**
 * Exit code and error text of a failed pgBackRest command.
 */
@Data
public class PgBackRestError {
    private final int code;
    private final String message;
}
