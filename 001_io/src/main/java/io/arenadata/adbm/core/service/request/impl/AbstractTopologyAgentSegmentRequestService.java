/*
 * Builds one agent request per cluster host that has both matching segments in the topology and a
 * registered agent. Segments are grouped by host name after a subclass predicate filters them, and
 * agents are keyed by host name from the cluster's agent registry. Their intersection decides
 * which hosts get requests. Subclasses choose the predicate and decide how hosts with segments but
 * no agent are handled before any request is created.
 */
package io.arenadata.adbm.core.service.request.impl;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.request.AgentRequestService;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class AbstractTopologyAgentSegmentRequestService implements AgentRequestService {

    protected final AgentRequestGenerator agentRequestGenerator;

    /**
     * Each request carries every filtered segment on its host, so the request count equals the
     * number of hosts in the intersection.
     */
    @Override
    public GeneratedAgentRequestContext generateRequests(AgentRequestContext requestContext) {
        Integer clusterId = requestContext.getClusterId();
        ClusterTopology clusterTopology = requestContext.getClusterTopology();
        Map<String, List<Segment>> segmentsByHostName = getSegmentsByHostName(clusterTopology);
        Map<String, AgentServerStub> agentByHostName = getAgentsByHostname(requestContext);

        // Guava's intersection is a live view over both key sets, and only hosts found in both
        // maps are used.
        Set<String> segmentHostsWithAgents = Sets.intersection(segmentsByHostName.keySet(), agentByHostName.keySet());

        // Runs before generation, so a subclass can stop the whole batch when a segment host lacks
        // an agent; hosts without an agent are otherwise dropped silently.
        checkAllRequiredAgentsPresent(segmentsByHostName, segmentHostsWithAgents);

        List<AgentRequest> requests = segmentHostsWithAgents.stream()
                .map(segmentHostName -> agentRequestGenerator.create(CreateAgentRequestContext.builder()
                        .clusterId(clusterId)
                        .timelineId(requestContext.getTimelineId())
                        .grpcMethod(requestContext.getGrpcMethod())
                        .agentServer(agentByHostName.get(segmentHostName).getAgentServer())
                        .actionId(requestContext.getActionId())
                        .request(requestContext.getRequest())
                        .replyTo(requestContext.getTarget())
                        .segmentConfigurations(segmentsByHostName.get(segmentHostName))
                        .featureFlags(requestContext.getFeatureFlags())
                        .build()))
                .toList();

        return new GeneratedAgentRequestContext(requests.size(), requests);
    }

    /**
     * Expects the registry to hold an entry for the request's cluster id; agents listed under
     * several roles collapse into one through distinct.
     */
    private Map<String, AgentServerStub> getAgentsByHostname(AgentRequestContext requestContext) {
        Map<Integer, Map<AgentRole, Set<AgentServerStub>>> agentsByClusterId =
                requestContext.getAgentByRoleMap().getAgentsByClusterId();
        Map<AgentRole,Set<AgentServerStub>> agentByRole = agentsByClusterId.get(requestContext.getClusterId());
        List<AgentServerStub> allAgents = agentByRole.values().stream()
                .flatMap(Set::stream)
                .distinct()
                .toList();

        // toMap throws IllegalStateException if two distinct agents report the same host name.
        return allAgents.stream()
                .collect(Collectors.toMap(AgentServerStub::getHostName, Function.identity()));

    }

    /**
     * Groups filtered segments by their configuration host name, so a host whose segments all fail
     * the predicate gets no entry and no request.
     */
    private Map<String, List<Segment>> getSegmentsByHostName(ClusterTopology clusterTopology) {
        return clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .filter(getTopologyPredicate())
                .collect(Collectors.groupingBy(segment -> segment.getConfiguration().getHost()));
    }

    /**
     * Decides which segments, and therefore which hosts, take part in the request.
     */
    protected abstract Predicate<Segment> getTopologyPredicate();

    /**
     * Receives all filtered hosts plus those that have agents, so it can compare the two sets.
     */
    protected abstract void checkAllRequiredAgentsPresent(Map<String, List<Segment>> segmentsByHostName,
                                                          Set<String> segmentHostsWithAgents);
}
