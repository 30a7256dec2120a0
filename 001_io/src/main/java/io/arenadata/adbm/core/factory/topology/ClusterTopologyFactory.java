/*
 * Converts the segment configurations an agent reports, grouped by host name, into the
 * ClusterTopology model. create makes one SegmentHostConfiguration per map entry and converts each
 * of its segments field by field through toSegment. The interconnect type is copied as given.
 */
package io.arenadata.adbm.core.factory.topology;

import ADBM.agent.AdbSegmentConfiguration;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Builds the stored topology of an ADB cluster from its segments grouped by host.
 */
@Component
public class ClusterTopologyFactory {

    /**
     * Host order in the result follows the map's iteration order, so a caller that needs a stable
     * order must pass an ordered map. A host mapped to an empty list still gets an entry with no
     * segments.
     */
    public ClusterTopology create(int clusterId, Map<String, List<AdbSegmentConfiguration>> hostSegmentConfigMap,
                                  String interconnectType) {
        return ClusterTopology.builder()
                .interconnectType(interconnectType)
                .segmentHostConfigurations(hostSegmentConfigMap.entrySet().stream()
                        .map(entry -> SegmentHostConfiguration.builder()
                                .host(entry.getKey())
                                .segmentConfigurations(entry.getValue().stream().map(this::toSegment).toList())
                                .build())
                        .toList())
                .build();
    }

    private Segment toSegment(AdbSegmentConfiguration configuration) {
        // The segment id is stored both on the Segment and inside its configuration. The
        // per-segment host and address come from the agent's data, not from the map key the
        // segment is grouped under.
        return Segment.builder()
                .segmentId(configuration.getSegmentId())
                .configuration(SegmentConfiguration.builder()
                        .dbId(configuration.getDbId())
                        .segmentId(configuration.getSegmentId())
                        .role(configuration.getRole())
                        .preferredRole(configuration.getPreferredRole())
                        .mode(configuration.getMode())
                        .status(configuration.getStatus())
                        .port(configuration.getPort())
                        .host(configuration.getHost())
                        .address(configuration.getAddress())
                        .dataDir(configuration.getDataDir())
                        .build())
                .build();
    }
}
