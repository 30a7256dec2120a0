/*
 * Builds one agent request for a cluster and sends it to a single ADPG agent chosen by the agent
 * provider. It flattens every segment of every segment host in the topology and takes the first
 * primary segment as a leader hint. It then asks the provider for an agent that prefers that
 * leader's host, falling back to any ADPG agent when there is no primary. The result wraps one
 * generated request, carrying the whole segment list, with a count of 1.
 */
package io.arenadata.adbm.core.service.request.impl;

import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.request.AgentRequestService;

import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AnyAdpgAgentRequestService implements AgentRequestService {

    private final AgentProvider agentProvider;
    private final AgentRequestGenerator agentRequestGenerator;

    @Override
    public GeneratedAgentRequestContext generateRequests(AgentRequestContext requestContext) {
        var clusterId = requestContext.getClusterId();
        // The list keeps primary and non-primary segments alike and goes unchanged into the
        // request's segment configurations, so the agent sees the full topology.
        var segments = requestContext.getClusterTopology()
                .getSegmentHostConfigurations()
                .stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .collect(Collectors.toList());

        // findFirst follows host order and then segment order, so only the first primary is used
        // even when several exist. An empty topology leaves the Optional empty.
        var leader = segments.stream()
                .filter(s -> s.getConfiguration().isPrimary())
                .findFirst();

        // The leader's host is only a preference given to the provider. Because orElseGet is lazy,
        // getAnyAdpgAgent is called only when no primary segment was found.
        var agent = leader.map(l -> agentProvider.getAnyAdpgAgentLeaderPreferred(
                        clusterId,
                        l.getConfiguration().getHost()
                )
        )
        .orElseGet(() -> agentProvider.getAnyAdpgAgent(clusterId));

        // The count 1 matches the one-element list of requests built below.
        return new GeneratedAgentRequestContext(
                1, List.of(
                agentRequestGenerator.create(CreateAgentRequestContext.builder()
                        .clusterId(clusterId)
                        .timelineId(requestContext.getTimelineId())
                        .grpcMethod(requestContext.getGrpcMethod())
                        .agentServer(agent.getAgentServer())
                        .actionId(requestContext.getActionId())
                        .request(requestContext.getRequest())
                        .replyTo(requestContext.getTarget())
                        .segmentConfigurations(segments)
                        .featureFlags(requestContext.getFeatureFlags())
                        .build()
                )
        ));
    }

    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ANY_ADPG_NODE;
    }
}
