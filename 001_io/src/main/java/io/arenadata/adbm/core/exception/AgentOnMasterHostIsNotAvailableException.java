/*
 * Thrown when no agent on a cluster's master host is available; the cluster is given as a search
 * string.
 */
package io.arenadata.adbm.core.exception;

public class AgentOnMasterHostIsNotAvailableException extends RuntimeException {

    public AgentOnMasterHostIsNotAvailableException(String clusterSearch) {
        super(String.format("Agent on the master host of cluster %s is not available", clusterSearch));
    }
}
