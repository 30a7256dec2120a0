/*
 * Picocli calls this handler when a command's run throws. Its return value becomes the process
 * exit code.
 */
package io.arenadata.adbm.cli.handler;

import io.arenadata.adbm.cli.Application;
import io.arenadata.adbm.cli.exception.CliAdbmException;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

import picocli.CommandLine;

/**
 * Ends a failed command: the message goes to stderr and the log, and the exit code is the one the
 * CliAdbmException carries, or the generic error code for any other exception.
 */
@Slf4j
@Component
public class ExecutionExceptionHandler implements CommandLine.IExecutionExceptionHandler {

    @Override
    public int handleExecutionException(Exception ex, CommandLine commandLine, CommandLine.ParseResult parseResult) {
        // The log gets the full stack trace, while stderr shows only the message.
        log.error("Failed to execute command", ex);
        System.err.println(ex.getMessage());
        // The exit code is the numeric value of the exception's ExitCode.
        if (ex instanceof CliAdbmException cliAdbmException) {
            return cliAdbmException.getExitCode().getValue();
        }
        // Used for every exception that carries no exit code of its own.
        return Application.ERROR_EXIT_CODE;
    }
}
