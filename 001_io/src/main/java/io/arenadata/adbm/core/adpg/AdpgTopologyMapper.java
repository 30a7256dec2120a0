/*
 * Converts the agent's member list into the shared cluster topology model. Each member becomes one
 * host entry holding a single segment, whose configuration is filled from the member's own fields.
 */
package io.arenadata.adbm.core.adpg;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.ClusterMember;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.ClusterTopologyResponse;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Maps the members reported by the ADPG cluster control agent to a cluster topology: one host per
 * member, all members on segment -1 (one stanza), the leader primary ("p") and replicas mirrors ("m").
 */
@Component
public class AdpgTopologyMapper {
    private static final int SEGMENT_ID = -1;
    private static final String LEADER = "leader";

    public ClusterTopology toClusterTopology(ClusterTopologyResponse response, ClusterEntity cluster) {
        List<SegmentHostConfiguration> hosts = new ArrayList<>();
        for (ClusterMember member : response.getMembersList()) {
            // Only the exact, case-sensitive role "leader" gives "p"; any other role, empty
            // included, gives "m".
            String role = LEADER.equals(member.getRole()) ? "p" : "m";
            // dbId is the member's 1-based position, because hosts grows by one per loop: the
            // third member gets 3. Status is "u" only for state "running" and "d" otherwise. Host
            // and address both take the member host.
            SegmentConfiguration configuration = SegmentConfiguration.builder()
                    .dbId(hosts.size() + 1)
                    .segmentId(SEGMENT_ID)
                    .role(role)
                    .preferredRole(role)
                    .mode("s")
                    .status("running".equals(member.getState()) ? "u" : "d")
                    .port(member.getPort())
                    .host(member.getHost())
                    .address(member.getHost())
                    .dataDir(member.getDataDir())
                    .build();
            // Members that report the same host name still get separate host entries; nothing is
            // merged.
            hosts.add(new SegmentHostConfiguration(member.getHost(),
                    List.of(new Segment(SEGMENT_ID, configuration, null))));
        }
        // An empty member list yields a topology with no hosts.
        return new ClusterTopology(null, hosts);
    }
}
