package io.arenadata.adbm.core.service.request.impl;

import com.google.common.base.Predicate;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * The implementation is for performing operations on segments of multiple hosts
 * based on the topology,
 * using agent instances running on all hosts where segments reside,
 * with segment types being replica instances
 */
@Component
public class AllTopologyAdpgReplicasAgentRequestService extends AbstractTopologyAgentSegmentRequestService {

    public AllTopologyAdpgReplicasAgentRequestService(AgentRequestGenerator agentRequestGenerator) {
        super(agentRequestGenerator);
    }

    @Override
    protected Predicate<Segment> getTopologyPredicate() {
        // Matches the non-primary segment with id -1. The dispatcher service matches the primary
        // one with the same id.
        return s -> (s.getSegmentId().equals(-1) && !s.getConfiguration().isPrimary());
    }

    @Override
    protected void checkAllRequiredAgentsPresent(Map<String, List<Segment>> segmentsByHostName,
                                                 Set<String> segmentHostsWithAgents) {
        // Only an empty agent set is rejected. Unlike the dispatcher variant, any number of hosts
        // with agents is accepted, and segmentsByHostName is not consulted.
        if (segmentHostsWithAgents.isEmpty()) {
            throw new IllegalStateException("No agents for replicas found");
        }
    }

    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ALL_TOPOLOGY_ADPG_REPLICAS;
    }
}
