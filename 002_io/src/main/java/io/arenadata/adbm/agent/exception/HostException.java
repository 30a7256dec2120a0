/*
 * Unchecked exception that carries only the message given by its caller.
 */
package io.arenadata.adbm.agent.exception;

public class HostException extends RuntimeException {

    public HostException(String message) {
        super(message);
    }
}
