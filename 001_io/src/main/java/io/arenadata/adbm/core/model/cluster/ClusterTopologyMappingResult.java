/*
 * Holds only the mapped topology; Lombok gives it a getter and setter, plus an empty constructor
 * and an all-fields constructor.
 */
package io.arenadata.adbm.core.model.cluster;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A backup's topology mapped onto the hosts of the cluster it is restored to.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ClusterTopologyMappingResult {
    private ClusterTopology mappedTopology;
}
