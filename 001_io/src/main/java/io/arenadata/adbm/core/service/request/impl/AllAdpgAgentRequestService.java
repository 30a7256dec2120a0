/*
 * Sends one request to every ADPG agent of the cluster, as returned by the agent provider. Each
 * request carries the same flat list of all segment configurations in the topology, unfiltered,
 * together with the shared context fields.
 */
package io.arenadata.adbm.core.service.request.impl;

import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.request.AgentRequestService;

import java.util.Collection;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AllAdpgAgentRequestService implements AgentRequestService {
    private final AgentProvider agentProvider;
    private final AgentRequestGenerator agentRequestGenerator;

    @Override
    public GeneratedAgentRequestContext generateRequests(AgentRequestContext requestContext) {
        Collection<AgentServerStub> agents = agentProvider.getAllAdpgAgent(requestContext.getClusterId());
        // The count equals the number of agents; with no agents the result holds zero requests.
        // The segment list is rebuilt for each agent from the topology, not filtered per host.
        return new GeneratedAgentRequestContext(agents.size(), agents.stream()
                .map(agent -> agentRequestGenerator.create(CreateAgentRequestContext.builder()
                        .clusterId(requestContext.getClusterId())
                        .timelineId(requestContext.getTimelineId())
                        .grpcMethod(requestContext.getGrpcMethod())
                        .agentServer(agent.getAgentServer())
                        .actionId(requestContext.getActionId())
                        .request(requestContext.getRequest())
                        .replyTo(requestContext.getTarget())
                        .segmentConfigurations(requestContext.getClusterTopology().getSegmentHostConfigurations().stream()
                                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                                .collect(Collectors.toList()))
                        .featureFlags(requestContext.getFeatureFlags())
                        .build())).toList());
    }

    /**
     * The strategy value under which this service is selected for a request.
     */
    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ALL_ADPG_NODES;
    }
}
