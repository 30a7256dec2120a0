/*
 * Lombok data class with a builder and a no-arg constructor; the no-arg constructor lets JSON
 * mappers create it before setting the fields.
 */
package io.arenadata.adbm.common.model.cluster;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The segments of a cluster grouped by host, as stored in JSON with clusters, backup configs and
 * backups.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ClusterTopology {
    /**
     * The cluster's gp_interconnect_type setting.
     */
    private String interconnectType;
    private List<SegmentHostConfiguration> segmentHostConfigurations;
}
