/*
 * Pairs a cluster's agents with segments of its topology. Every method takes the agents and a
 * ClusterTopology and returns a list of pairs, each of one agent and a list of segments. The
 * methods differ only in which segments they keep, as their names and, where present, the
 * includeMirrors flag choose.
 */
package io.arenadata.adbm.core.service.topology;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import java.util.Collection;
import java.util.List;
import org.apache.commons.lang3.tuple.Pair;

public interface AgentServerToSegmentsService {

    /**
     * The general form; the other methods take no flag where their name already fixes the choice
     * of segments.
     */
    List<Pair<AgentServerStub, List<Segment>>> getAgentServerToSegmentsPairs(Collection<AgentServerStub> agentServers, ClusterTopology clusterTopology, boolean includeMirrors);

    List<Pair<AgentServerStub, List<Segment>>> getAgentServerToMirrorsSegmentsPairs(Collection<AgentServerStub> agentServers, ClusterTopology clusterTopology);

    List<Pair<AgentServerStub, List<Segment>>> getAgentServerToNonBackedUpSegmentsPairs(Collection<AgentServerStub> agentServers, ClusterTopology clusterTopology, boolean includeMirrors);

    List<Pair<AgentServerStub, List<Segment>>> getAgentServerToSegmentsExceptMasterAndStandbyPairs(Collection<AgentServerStub> agentServers, ClusterTopology clusterTopology);

    List<Pair<AgentServerStub, List<Segment>>> getAgentServerToSegmentsExceptStandbyPairs(Collection<AgentServerStub> agentServers, ClusterTopology clusterTopology);

    List<Pair<AgentServerStub, List<Segment>>> getAgentServerToMirrorsSegmentsExceptStandByPairs(Collection<AgentServerStub> agentServers, ClusterTopology clusterTopology);

    List<Pair<AgentServerStub, List<Segment>>> getAgentServerToPrimarySegmentsExceptMasterPairs(Collection<AgentServerStub> agentServers, ClusterTopology clusterTopology);
}
