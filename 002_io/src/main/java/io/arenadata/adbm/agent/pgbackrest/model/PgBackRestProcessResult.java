/*
 * Holds one run's exit code and its captured output and error text.
 */
package io.arenadata.adbm.agent.pgbackrest.model;

import lombok.Data;

@Data
public class PgBackRestProcessResult {
    private final int exitCode;
    private final String outMessage;
    private final String errMessage;
}
