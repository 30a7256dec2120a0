/*
 * Unchecked exception reporting a failed command's exit code and standard-error text in its
 * message.
 */
package io.arenadata.adbm.agent.exception;

public class CommandExecutorException extends RuntimeException {
    public CommandExecutorException(int exitCode, String stdErr) {
        super(String.format("Command execution failed. Exit code: %d. Message: %s", exitCode, stdErr));
    }
}
