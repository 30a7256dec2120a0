/*
 * Thrown when a cluster update did not take effect; the message carries the cluster id.
 */
package io.arenadata.adbm.core.exception;

public class ClusterUpdateException extends RuntimeException {

    public ClusterUpdateException(int clusterId) {
        super(String.format("Cluster with id %s was not updated", clusterId));
    }
}
