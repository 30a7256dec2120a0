/*
 * The exception that carries a chosen exit code out of a command to ExecutionExceptionHandler.
 */
package io.arenadata.adbm.cli.exception;

import io.arenadata.adbm.cli.model.ExitCode;

import lombok.Getter;

/**
 * A command failure with the exit code the process ends with.
 */
@Getter
public class CliAdbmException extends RuntimeException {
    private final ExitCode exitCode;

    /**
     * The message is what the user sees on stderr.
     */
    public CliAdbmException(ExitCode exitCode, String message) {
        super(message);
        this.exitCode = exitCode;
    }
}
