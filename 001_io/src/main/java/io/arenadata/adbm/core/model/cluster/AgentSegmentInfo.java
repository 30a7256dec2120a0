/*
 * A builder-made record of one segment's agent: host, role, status, address, the agent, cluster
 * and pgBackRest versions, and SSL settings. All fields are final, so any change needs a new
 * instance.
 */
package io.arenadata.adbm.core.model.cluster;

import io.arenadata.adbm.common.model.instance.InstanceStatus;

import lombok.Builder;
import lombok.Data;

/**
 * A segment, or an agent of a cluster without segments, with the agent that serves it.
 */
@Data
@Builder
public class AgentSegmentInfo {
    private final Integer clusterId;
    private final Integer segmentId;
    private final String hostname;
    private final String role;
    private final InstanceStatus status;
    private final String address;
    private final String version;
    private final String clusterVersion;
    private final String pgbackrestVersion;
    private final SslInfo ssl;
}
