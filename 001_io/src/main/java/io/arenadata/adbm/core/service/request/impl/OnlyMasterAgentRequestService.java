/*
 * Produces a single agent request addressed to the dispatcher agent that the request context's
 * role map holds for the cluster. The only segments attached are those with segment id -1 whose
 * configuration is primary. Every other request field is copied straight from the incoming
 * context.
 */
package io.arenadata.adbm.core.service.request.impl;

import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.request.AgentRequestService;

import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class OnlyMasterAgentRequestService implements AgentRequestService {

    private final AgentRequestGenerator agentRequestGenerator;

    @Override
    public GeneratedAgentRequestContext generateRequests(AgentRequestContext requestContext) {
        // The dispatcher is read from the role map already attached to the context rather than
        // looked up again. That map must therefore hold an entry for this cluster before
        // generateRequests is called.
        final AgentServerStub dispatcherAgent = requestContext.getAgentByRoleMap()
                .getDispatcher(requestContext.getClusterId());

        // Exactly one request is generated, so the count is 1. If no segment passes the id -1 and
        // primary filter, the request is still built, with an empty segment list.
        return new GeneratedAgentRequestContext(
                1, List.of(
                agentRequestGenerator.create(CreateAgentRequestContext.builder()
                        .clusterId(requestContext.getClusterId())
                        .timelineId(requestContext.getTimelineId())
                        .grpcMethod(requestContext.getGrpcMethod())
                        .agentServer(dispatcherAgent.getAgentServer())
                        .actionId(requestContext.getActionId())
                        .request(requestContext.getRequest())
                        .replyTo(requestContext.getTarget())
                        .segmentConfigurations(
                                requestContext.getClusterTopology()
                                        .getSegmentHostConfigurations()
                                        .stream()
                                        .flatMap(shc -> shc.getSegmentConfigurations().stream())
                                        .filter(seg -> seg.getSegmentId().equals(-1) && seg.getConfiguration().isPrimary())
                                        .collect(Collectors.toList())
                        )
                        .featureFlags(requestContext.getFeatureFlags())
                        .build()
                )
        ));
    }

    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ONLY_MASTER;
    }
}
