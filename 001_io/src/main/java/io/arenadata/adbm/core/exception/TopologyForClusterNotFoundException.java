/*
 * Thrown when no topology is found for a cluster given as a search string.
 */
package io.arenadata.adbm.core.exception;

public class TopologyForClusterNotFoundException extends RuntimeException {

    public TopologyForClusterNotFoundException(String clusterSearch) {
        super(String.format("Topology for cluster %s not found", clusterSearch));
    }
}
