/*
 * Thrown when an action id is unknown for a cluster; the message names both ids.
 */
package io.arenadata.adbm.core.exception;

import java.util.UUID;

public class ActionDoesNotExistException extends RuntimeException {

    public ActionDoesNotExistException(int clusterId, UUID actionId) {
        super(String.format("Action %s of cluster %d does not exist", actionId, clusterId));
    }
}
