/*
 * Immutable record that can only be built through the Lombok builder; any field the builder leaves
 * unset keeps its default, so exitCode is 0 and status and the strings are null.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.response;

import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * Outcome of one pgBackRest process as the executor saw it: status, exit code, standard output,
 * error text and the command line that ran.
 */
@Getter
@Builder
@ToString
public class PgBackRestExecutorResponse {
    private final PgBackRestExecutorStatus status;
    private final int exitCode;
    private final String successMessage;
    private final String errorMessage;
    private final String command;
}
