/*
 * Thrown when a cluster's dispatcher agent is unavailable; the cluster is named by a search
 * string.
 */
package io.arenadata.adbm.core.exception;

public class AgentDispatcherIsNotAvailableException extends RuntimeException {

    public AgentDispatcherIsNotAvailableException(String clusterSearch) {
        super(String.format("Dispatcher agent of cluster %s is not available", clusterSearch));
    }
}
