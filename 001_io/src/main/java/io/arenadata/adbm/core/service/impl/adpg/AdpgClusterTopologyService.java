/*
 * Fetches an ADPG cluster's topology from its agent over a blocking gRPC call, and tells whether
 * two stored topologies list different host sets.
 */
package io.arenadata.adbm.core.service.impl.adpg;

import com.google.protobuf.Empty;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.ClusterTopologyResponse;
import io.arenadata.adpgc.grpc.common.AdpgcAgentServiceGrpc;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * Reads the ADPG cluster's members from its control agent.
 */
@Service
@RequiredArgsConstructor
public class AdpgClusterTopologyService {
    private final AgentServiceStubProvider agentServiceStubProvider;

    public ClusterTopologyResponse getClusterTopology(AgentServerStub adpgcAgent) {
        // The provider hands the stub for the agent's server to this function; the blocking stub
        // waits for the reply on the calling thread.
        return agentServiceStubProvider.apply(adpgcAgent.getAgentServer(), stub ->
                AdpgcAgentServiceGrpc.newBlockingStub(stub.getChannel()).getClusterTopology(Empty.getDefaultInstance()));
    }

    public boolean isHostsSetChanged(ClusterTopology oldTopology, ClusterTopology currentTopology) {
        // Compared as sets, so host order and repeats don't count; a null topology equals one with
        // no hosts.
        return !hosts(oldTopology).equals(hosts(currentTopology));
    }

    private static Set<String> hosts(ClusterTopology topology) {
        // Optional.stream gives zero or one list, so a null topology and a null configuration list
        // both end up as an empty set.
        return Optional.ofNullable(topology)
                .map(ClusterTopology::getSegmentHostConfigurations)
                .stream()
                .flatMap(Collection::stream)
                .map(SegmentHostConfiguration::getHost)
                .collect(Collectors.toSet());
    }
}
