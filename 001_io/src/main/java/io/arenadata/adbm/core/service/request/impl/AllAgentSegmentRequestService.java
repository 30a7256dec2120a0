/*
 * Builds one request per segment rather than per agent. It asks the segment-mapping service for
 * agent-to-segments pairs and flattens them into agent-segment pairs. Each pair becomes a request
 * whose segment list holds that one segment, so an agent can receive several requests.
 */
package io.arenadata.adbm.core.service.request.impl;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.topology.AgentServerToSegmentsService;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

@Component
public class AllAgentSegmentRequestService extends AbstractAllAgentSegmentRequestService {

    public AllAgentSegmentRequestService(AgentRequestGenerator agentRequestGenerator, AgentServerToSegmentsService agentServerToSegmentsService) {
        super(agentRequestGenerator, agentServerToSegmentsService);
    }

    /**
     * No agent check runs here before pairing, unlike the host variant; it uses the same mapping
     * call with true.
     */
    @Override
    protected List<Pair<AgentServerStub, List<Segment>>> getAgentServerStubToSegmentsPairs(AgentRequestContext requestContext,
                                                                                           Collection<AgentServerStub> agentServers) {
        return agentServerToSegmentsService.getAgentServerToSegmentsPairs(agentServers, requestContext.getClusterTopology(), true);
    }

    /**
     * Each request names the agent server but, unlike the host variant, sets no host name.
     */
    @Override
    protected GeneratedAgentRequestContext createRequestContextWithSegmentsConfig(AgentRequestContext requestContext,
                                                                                  List<Pair<AgentServerStub, List<Segment>>> serverToSegmentsPairs) {
        // Example: agent A mapped to segments 1 and 2 and agent B mapped to segment 3 give pairs
        // (A,1), (A,2) and (B,3), so three requests.
        List<Pair<AgentServerStub, Segment>> agentSegmentList = serverToSegmentsPairs.stream()
                .flatMap(it -> it.getRight().stream()
                        .map(it2 -> Pair.of(it.getLeft(), it2))
                        .collect(Collectors.toList())
                        .stream()
                )
                .collect(Collectors.toList());

        // The count is the number of flattened pairs, not the number of agents; an agent with no
        // segments gets no request.
        return new GeneratedAgentRequestContext(agentSegmentList.size(), agentSegmentList.stream()
                .map(agentServerStubPair -> agentRequestGenerator.create(CreateAgentRequestContext.builder()
                        .clusterId(requestContext.getClusterId())
                        .timelineId(requestContext.getTimelineId())
                        .grpcMethod(requestContext.getGrpcMethod())
                        .agentServer(agentServerStubPair.getLeft().getAgentServer())
                        .actionId(requestContext.getActionId())
                        .request(requestContext.getRequest())
                        .segmentConfigurations(List.of(agentServerStubPair.getRight()))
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
        return AgentRequestStrategy.ALL_SEGMENTS;
    }
}
