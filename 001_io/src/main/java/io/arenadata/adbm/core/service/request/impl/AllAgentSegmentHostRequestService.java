/*
 * Builds one request per agent server, each carrying all segments that the segment-mapping service
 * assigns to that agent. Before mapping, it passes a role predicate to checkAllRequiredAgents from
 * its parent, so the agent check runs on every call before any pair is built. Each request also
 * carries the agent's host name.
 */
package io.arenadata.adbm.core.service.request.impl;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.topology.AgentServerToSegmentsService;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

@Component
public class AllAgentSegmentHostRequestService extends AbstractAllAgentSegmentRequestService {

    /**
     * Both dependencies go to the parent, which exposes them to the overridden methods.
     */
    public AllAgentSegmentHostRequestService(AgentRequestGenerator agentRequestGenerator, AgentServerToSegmentsService agentServerToSegmentsService) {
        super(agentRequestGenerator, agentServerToSegmentsService);
    }

    /**
     * Runs the agent check first and only then builds the agent-to-segments pairs from the
     * topology.
     */
    @Override
    protected List<Pair<AgentServerStub, List<Segment>>> getAgentServerStubToSegmentsPairs(AgentRequestContext requestContext,
                                                                                           Collection<AgentServerStub> agentServers) {
        // Because && binds tighter than ||, this matches any configuration with role "p", and a
        // configuration with role "m" only when its segment id is -1.
        Predicate<SegmentConfiguration> segmentConfigurationPredicate = sc -> sc.getRole().equals("p")
                || sc.getRole().equals("m")
                && sc.getSegmentId() == -1;
        // Called before pairing, so whatever the parent's check does with the predicate happens
        // before any pair exists.
        checkAllRequiredAgents(requestContext, agentServers, segmentConfigurationPredicate);

        // Passes true as the last argument, the same as the per-segment strategy.
        return agentServerToSegmentsService.getAgentServerToSegmentsPairs(agentServers, requestContext.getClusterTopology(), true);
    }

    /**
     * One request per pair, so an agent with three segments gets a single request listing all
     * three.
     */
    @Override
    protected GeneratedAgentRequestContext createRequestContextWithSegmentsConfig(AgentRequestContext requestContext,
                                                                                  List<Pair<AgentServerStub, List<Segment>>> serverToSegmentsPairs) {
        // Unlike the per-segment variant, this sets hostName from the agent stub on each request.
        return new GeneratedAgentRequestContext(serverToSegmentsPairs.size(), serverToSegmentsPairs.stream()
                .map(agentServerStubPair -> agentRequestGenerator.create(CreateAgentRequestContext.builder()
                        .clusterId(requestContext.getClusterId())
                        .timelineId(requestContext.getTimelineId())
                        .grpcMethod(requestContext.getGrpcMethod())
                        .agentServer(agentServerStubPair.getLeft().getAgentServer())
                        .hostName(agentServerStubPair.getLeft().getHostName())
                        .actionId(requestContext.getActionId())
                        .request(requestContext.getRequest())
                        .segmentConfigurations(agentServerStubPair.getRight())
                        .replyTo(requestContext.getTarget())
                        .featureFlags(requestContext.getFeatureFlags())
                        .build()))
                .collect(Collectors.toList()));
    }

    /**
     * The strategy value under which this service is selected for a request.
     */
    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ALL_SEGMENTS_HOST;
    }
}
