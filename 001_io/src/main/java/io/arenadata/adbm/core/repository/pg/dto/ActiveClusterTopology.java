/*
 * Plain mutable holder, serialized as one JSON value. Lombok gives an empty constructor for
 * deserialization and an all-field constructor.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The cluster topology last seen, who saw it and when; stored as JSON in
 * cluster_gg.active_cluster_topology.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ActiveClusterTopology {
    private LocalDateTime time;
    private ClusterTopology clusterTopology;
    /**
     * username, host and origin together record who observed the topology and from where.
     */
    private String username;
    private String host;
    private ActionOrigin origin;
}
