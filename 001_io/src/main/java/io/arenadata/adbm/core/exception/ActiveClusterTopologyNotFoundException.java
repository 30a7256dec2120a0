/*
 * Thrown when a cluster has no active topology; the message carries the cluster id.
 */
package io.arenadata.adbm.core.exception;

public class ActiveClusterTopologyNotFoundException extends RuntimeException {

    public ActiveClusterTopologyNotFoundException(int clusterId) {
        super(String.format("Active topology of cluster %d not found", clusterId));
    }
}
