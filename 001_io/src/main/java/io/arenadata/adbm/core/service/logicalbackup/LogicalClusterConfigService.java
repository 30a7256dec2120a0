/*
 * remove drops the current config of the cluster with the given id.
 */
package io.arenadata.adbm.core.service.logicalbackup;

/**
 * The current logical backup config of a cluster.
 */
public interface LogicalClusterConfigService {

    void remove(int clusterId);
}
