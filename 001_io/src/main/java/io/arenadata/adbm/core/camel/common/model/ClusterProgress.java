/*
 * Progress of one action across the cluster: segment count, action id, per-segment entries and an
 * optional estimate, built through the Lombok builder with value equality.
 */
package io.arenadata.adbm.core.camel.common.model;

import java.util.List;
import java.util.UUID;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
@Builder
public class ClusterProgress {
    private final int segmentCount;
    private final UUID actionId;
    private final List<SegmentProgress> segmentProgress;
    private final Integer estimate;
}
