/*
 * Groups Segment objects under a host name; it is the element type of ClusterTopology's host list.
 */
package io.arenadata.adbm.common.model.cluster;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The segments that run on one host.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SegmentHostConfiguration {
    private String host;
    private List<Segment> segmentConfigurations;
}
