/*
 * Base for agent request services that address the cluster's agents by segment. generateRequests
 * gathers the cluster's agents into one set, asks the subclass to pair agents with segments, then
 * asks it to turn those pairs into the generated request context. Subclasses fill in both steps
 * and may call checkAllRequiredAgents to refuse a request when a needed host has no agent.
 */
package io.arenadata.adbm.core.service.request.impl;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.request.AgentRequestService;
import io.arenadata.adbm.core.service.topology.AgentServerToSegmentsService;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Sends requests to the cluster's agents by the segments on their hosts; every host with a
 * required segment must have an agent.
 */
public abstract class AbstractAllAgentSegmentRequestService implements AgentRequestService {
    /**
     * Set by the subclass constructor; the base class itself never calls either of these fields,
     * only subclasses do.
     */
    protected final AgentRequestGenerator agentRequestGenerator;
    protected final AgentServerToSegmentsService agentServerToSegmentsService;

    protected AbstractAllAgentSegmentRequestService(AgentRequestGenerator agentRequestGenerator,
                                                    AgentServerToSegmentsService agentServerToSegmentsService) {
        this.agentRequestGenerator = agentRequestGenerator;
        this.agentServerToSegmentsService = agentServerToSegmentsService;
    }

    @Override
    public GeneratedAgentRequestContext generateRequests(AgentRequestContext requestContext) {
        // The agent map must hold an entry for the request's cluster id; its collections are
        // flattened into a set, so an agent listed in more than one collection reaches the
        // subclass once, by AgentServerStub equality.
        Set<AgentServerStub> agentServers = requestContext.getAgentByRoleMap().getAgentsByClusterId()
                .get(requestContext.getClusterId()).values().stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
        return createRequestContextWithSegmentsConfig(requestContext,
                getAgentServerStubToSegmentsPairs(requestContext, agentServers));
    }

    /**
     * Throws IllegalStateException when a segment passing the predicate lives on a host with no
     * agent. Host names are compared exactly as given, e.g. segments on sdw1 and sdw2 with agents
     * only on sdw1 fail with hosts [sdw2]; each missing host is listed once, in topology order.
     */
    protected void checkAllRequiredAgents(AgentRequestContext requestContext,
                                          Collection<AgentServerStub> agentServers,
                                          Predicate<SegmentConfiguration> segmentConfigurationPredicate) {
        Set<String> agentHosts = agentServers.stream().map(AgentServerStub::getHostName).collect(Collectors.toSet());
        List<String> hostsWithoutAgent = requestContext.getClusterTopology().getSegmentHostConfigurations().stream()
                .flatMap(host -> host.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration)
                .filter(segmentConfigurationPredicate)
                .map(SegmentConfiguration::getHost)
                .filter(host -> !agentHosts.contains(host))
                .distinct()
                .toList();
        if (!hostsWithoutAgent.isEmpty()) {
            throw new IllegalStateException(String.format("No agent is available on hosts %s of cluster %d",
                    hostsWithoutAgent, requestContext.getClusterId()));
        }
    }

    protected abstract List<Pair<AgentServerStub, List<Segment>>> getAgentServerStubToSegmentsPairs(AgentRequestContext requestContext,
                                                                                                    Collection<AgentServerStub> agentServers);

    protected abstract GeneratedAgentRequestContext createRequestContextWithSegmentsConfig(AgentRequestContext requestContext,
                                                                                           List<Pair<AgentServerStub, List<Segment>>> serverToSegmentsPairs);
}
