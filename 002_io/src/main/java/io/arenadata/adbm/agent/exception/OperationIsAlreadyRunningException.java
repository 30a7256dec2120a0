/*
 * IllegalStateException subtype whose message names the running operation id, its operation and
 * the set of stanzas involved.
 */
package io.arenadata.adbm.agent.exception;

import java.util.Set;

public class OperationIsAlreadyRunningException extends IllegalStateException {
    public OperationIsAlreadyRunningException(String operationId, String operation, Set<String> stanzaNames) {
        super(String.format("There is running operationId %s with operation: %s stanzas: %s",
                operationId, operation, stanzaNames));
    }
}
