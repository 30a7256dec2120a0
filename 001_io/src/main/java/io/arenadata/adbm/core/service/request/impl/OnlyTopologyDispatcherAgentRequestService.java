/*
 * Narrows the parent's topology-based request flow to segments with id -1 that are primary. It
 * also insists that exactly one host carrying such a segment has an agent. The class passes the
 * request generator to the parent and supplies only the predicate, the agent check and the
 * strategy key.
 */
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
 * The implementation is for performing operations on dispatcher segments based on the topology
 */
@Component
public class OnlyTopologyDispatcherAgentRequestService extends AbstractTopologyAgentSegmentRequestService {

    public OnlyTopologyDispatcherAgentRequestService(AgentRequestGenerator agentRequestGenerator) {
        super(agentRequestGenerator);
    }

    @Override
    protected Predicate<Segment> getTopologyPredicate() {
        return sc -> sc.getSegmentId().equals(-1) && sc.getConfiguration().isPrimary();
    }

    @Override
    protected void checkAllRequiredAgentsPresent(Map<String, List<Segment>> segmentsByHostName, Set<String> segmentHostsWithAgents) {
        if (segmentHostsWithAgents.isEmpty()) {
            throw new IllegalStateException("No agent for dispatcher segment found");
        } else if (segmentHostsWithAgents.size() > 1) {
            throw new IllegalStateException("More than one dispatcher segment agent found");
        }
    }

    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ONLY_TOPOLOGY_DISPATCHER;
    }
}
