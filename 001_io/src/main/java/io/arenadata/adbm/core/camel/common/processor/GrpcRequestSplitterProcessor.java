/*
 * Turns the request headers set by earlier processors into a set of concrete agent requests. It
 * gathers the target cluster, timeline and feature flags from exchange properties, and the
 * strategy, gRPC method, payload and action id from headers. It then adds the cluster's active
 * topology and its agents by role. These go into one AgentRequestContext, which is handed to the
 * AgentRequestService registered for the chosen strategy. That service generates the requests; the
 * result is rejected if the strategy is unknown or no request was produced.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.feature.FeatureName;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.request.AgentRequestService;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component("grpcRequestSplitterProcessor")
public class GrpcRequestSplitterProcessor extends AbstractAgentRequestSplitterProcessor {
    /**
     * Built once in the constructor from every injected AgentRequestService, keyed by the strategy
     * each one reports.
     */
    private final Map<AgentRequestStrategy, AgentRequestService> agentRequestServiceMap;
    /**
     * This instance's own gRPC address, passed to every request context. For example, hostname
     * "node1" and port 9090 give "node1:9090".
     */
    private final String target;
    private final AgentProvider agentProvider;

    public GrpcRequestSplitterProcessor(List<AgentRequestService> agentRequestServices,
                                        ActionService actionService,
                                        final AggregationRepository aggregationRepository,
                                        final ClusterLockService clusterLockService,
                                        @Value("${eureka.instance.hostname}") final String hostname,
                                        @Value("${eureka.instance.metadata-map.grpc.port}") int port,
                                        AgentProvider agentProvider) {
        super(actionService, aggregationRepository, clusterLockService);
        // Collectors.toMap throws IllegalStateException on a duplicate key. If two services report
        // the same strategy, the bean cannot be constructed.
        agentRequestServiceMap = agentRequestServices.stream()
                .collect(Collectors.toMap(AgentRequestService::getRequestStrategy, Function.identity()));

        target = hostname + ":" + port;
        this.agentProvider = agentProvider;
    }

    @Override
    protected GeneratedAgentRequestContext process(ExchangeProcessor exchangeProcessor) {
        val clusterId = exchangeProcessor.<Integer>getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        val timelineId = exchangeProcessor.<Integer>getProperty(RouteDataAttribute.TIMELINE_ID);
        // The topology is read fresh on each call, so the requests follow the currently active
        // topology.
        val lastActiveClusterTopology = actionService.getActiveClusterTopology(clusterId);

        // These headers are written by the preceding processors; GetControlDataProcessor, for
        // example, sets the strategy, method and an empty payload.
        val agentRequestStrategy = exchangeProcessor.<AgentRequestStrategy>getHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY);
        val agentGrpcMethod = exchangeProcessor.<AgentGrpcMethod>getHeader(HeaderAttribute.AGENT_GRPC_METHOD);
        val request = exchangeProcessor.<String>getHeader(HeaderAttribute.AGENT_REQUEST_DATA);
        val actionId = exchangeProcessor.<UUID>getHeader(HeaderAttribute.ACTION_ID);
        val featureFlags = exchangeProcessor.<Set<FeatureName>>getProperty(RouteDataAttribute.FEATURE_FLAGS);

        val agentByRoleMap = agentProvider.getAgentByRoleMap(exchangeProcessor, clusterId);

        // Whether mirrors are included depends only on the gRPC method, not on the strategy.
        val agentRequestContext = new AgentRequestContext(actionId,
                clusterId,
                agentGrpcMethod,
                lastActiveClusterTopology.getClusterTopology(),
                request,
                target,
                timelineId,
                includeMirrors(agentGrpcMethod),
                agentByRoleMap,
                featureFlags);
        return generateAgentRequestContext(agentRequestStrategy, agentRequestContext);
    }

    /**
     * Only APPLY_CONFIG and PREPARE_CLUSTER_SEGMENTS_DATADIRS include mirrors. Every other method,
     * including GET_CONTROL_DATA, returns false.
     */
    private boolean includeMirrors(AgentGrpcMethod agentGrpcMethod) {
        switch (agentGrpcMethod) {
            case APPLY_CONFIG:
            case PREPARE_CLUSTER_SEGMENTS_DATADIRS: return true;
            default: return false;
        }
    }

    private GeneratedAgentRequestContext generateAgentRequestContext(AgentRequestStrategy agentRequestStrategy,
                                                                     AgentRequestContext agentRequestContext) {
        // If no service is registered for the strategy, this throws UnsupportedOperationException
        // naming that strategy.
        GeneratedAgentRequestContext generatedAgentRequestContext = Optional.ofNullable(agentRequestServiceMap.get(agentRequestStrategy))
                .map(service -> service.generateRequests(agentRequestContext))
                .orElseThrow(() -> new UnsupportedOperationException(String.format("Incorrect agent request strategy %s", agentRequestStrategy)));

        // An empty request list is also treated as an error, so callers always receive at least
        // one request.
        if (generatedAgentRequestContext.getRequests().isEmpty()) {
            throw new UnsupportedOperationException("Agent request count can't be < 1");
        }
        // The agent count and the request count are logged as separate figures.
        log.info("Generated agent requests: agentCount {}, requests {}, agentRequestStrategy {}, grpc method: {} ",
                generatedAgentRequestContext.getAgentRequestCount(),
                generatedAgentRequestContext.getRequests().size(),
                agentRequestStrategy,
                agentRequestContext.getGrpcMethod());
        return generatedAgentRequestContext;
    }
}
