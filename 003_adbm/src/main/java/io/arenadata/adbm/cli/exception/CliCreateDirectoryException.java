/*
 * Unchecked, so it can be thrown from code that declares no exceptions.
 */
package io.arenadata.adbm.cli.exception;

/**
 * The log directory could not be created. It is raised before the command runs, so it ends the
 * program through Application.main.
 */
public class CliCreateDirectoryException extends RuntimeException {
    public CliCreateDirectoryException(String message) {
        super(message);
    }

    /**
     * A static factory that does the same as the constructor.
     */
    public static CliCreateDirectoryException createExecutionException(String message) {
        return new CliCreateDirectoryException(message);
    }
}
