/*
 * Makes sure the agent-by-role map for the target cluster names as dispatcher the host of the
 * first primary segment in the current topology. Processing stops early when the active cluster is
 * not UP or when no primary segment is found. Otherwise the map comes from the exchange header, or
 * starts empty. While it does not match, each round sleeps, asks the server-info service to
 * actualize roles, refreshes the discovery cache, re-reads agents by role and writes the map back
 * to the header, for at most maxRetries rounds. The action this processor creates has type
 * ADPG_ACTUALIZE_AGENT_ROLE_MAP.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.configuration.properties.RouteTimeoutProperties;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.discovery.AgentDiscoveryService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.db.model.enums.ClusterState;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class ActualizeAgentRoleMapProcessor extends SimpleActionProcessor {
    private final AgentServerInfoService agentServerInfoService;
    private final AgentDiscoveryService agentDiscoveryService;
    private final AgentProvider agentProvider;
    private final ClusterService clusterService;
    /**
     * Pause before every refresh round, taken from the actualizeAgentRoleMap route timeout
     * settings.
     */
    private final long updateAgentRoleIntervalMs;
    /**
     * Upper bound on refresh rounds. With 0 the loop never runs, and a map that does not match is
     * left as it is.
     */
    private final long maxRetries;

    public ActualizeAgentRoleMapProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext,
                                          AgentServerInfoService agentServerInfoService,
                                          AgentDiscoveryService agentDiscoveryService,
                                          AgentProvider agentProvider,
                                          ClusterService clusterService,
                                          RouteTimeoutProperties properties) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.agentServerInfoService = agentServerInfoService;
        this.agentDiscoveryService = agentDiscoveryService;
        this.agentProvider = agentProvider;
        this.clusterService = clusterService;
        this.updateAgentRoleIntervalMs = properties.getActualizeAgentRoleMap().getRetryIntervalMs();
        this.maxRetries = properties.getActualizeAgentRoleMap().getMaxRetries();
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        ClusterEntity cluster = clusterService.getActive(clusterId);
        // Any state other than UP ends processing without an error and leaves the agent map header
        // untouched.
        if (cluster.getState() != ClusterState.UP) {
            log.info("Agent roles actualization was skipped due to cluster {} is down", clusterId);
            return;
        }
        ClusterTopology clusterTopology = exchangeProcessor.getHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY);
        Optional<String> leader = findLeader(clusterTopology);
        // Without a primary segment there is no expected dispatcher host to compare against, so no
        // refresh is attempted.
        if (leader.isEmpty()) {
            log.warn("Failed to find leader in ADPG topology: {}", clusterTopology);
            return; // nothing to do
        }

        // A missing header starts a new empty map, which is written to the header only after a
        // refresh round inside the loop.
        AgentByRoleMaps agentRoleMap = exchangeProcessor.getNullableHeader(HeaderAttribute.AGENT_BY_ROLE_MAPS)
                .orElseGet(AgentByRoleMaps::new);

        int attempt = 0;
        // Validity is checked before each round, so a map that already matches costs no sleep or
        // refresh. For example, with maxRetries 3 and a map that never matches, three
        // sleep-and-refresh rounds run and the method returns without failing.
        while (!isAgentByRoleMapValid(agentRoleMap, leader.get(), clusterId) && attempt < maxRetries) {
            // Several dispatchers are only logged; the loop keeps retrying the same way.
            if (isAgentByRoleMapAmbiguous(agentRoleMap, clusterId)) {
                log.warn("Agent by role map is ambiguous: {}", agentRoleMap.getAgentsByClusterId().get(clusterId));
            }
            attempt++;
            try {
                Thread.sleep(updateAgentRoleIntervalMs);
            } catch (InterruptedException e) {
                // An interrupt cuts the sleep short, but the refresh below still runs; the
                // interrupt flag is restored for the caller.
                Thread.currentThread().interrupt();
            }
            // Roles are actualized first, then the discovery cache is refreshed, and only after
            // both does the lookup below read agents by role.
            agentServerInfoService.actualizeAgentsRoles(clusterId);
            agentDiscoveryService.refreshCache();
            Map<AgentRole, Set<AgentServerStub>> agents = agentProvider.getAllAgentsByRoleMapWithRetry(clusterId, true);
            // Only this cluster's entry is replaced; entries for other clusters in the same map
            // object are kept.
            agentRoleMap.getAgentsByClusterId().put(clusterId, agents);
            exchangeProcessor.setHeader(HeaderAttribute.AGENT_BY_ROLE_MAPS, agentRoleMap);
        }
    }

    /**
     * A missing cluster or role counts as an empty dispatcher set, so only two or more dispatchers
     * make the map ambiguous.
     */
    private boolean isAgentByRoleMapAmbiguous(AgentByRoleMaps agentRoleMap, int clusterId) {
        Set<AgentServerStub> dispatchers = agentRoleMap.getAgentsByClusterId()
                .getOrDefault(clusterId, Map.of())
                .getOrDefault(AgentRole.DISPATCHER, Set.of());
        return dispatchers.size() > 1;
    }

    /**
     * Returns the host of the first primary segment in host-then-segment order; any later
     * primaries are ignored, and an empty topology gives an empty result.
     */
    private Optional<String> findLeader(ClusterTopology clusterTopology) {
        return clusterTopology.getSegmentHostConfigurations()
                .stream()
                .map(SegmentHostConfiguration::getSegmentConfigurations)
                .flatMap(Collection::stream)
                .map(Segment::getConfiguration)
                .filter(SegmentConfiguration::isPrimary)
                .map(SegmentConfiguration::getHost)
                .findFirst();
    }

    /**
     * Compares the dispatcher's host name with the leader ignoring case. Any exception while
     * getting the dispatcher or its host name counts as not valid, which triggers another round
     * instead of failing the route.
     */
    private boolean isAgentByRoleMapValid(AgentByRoleMaps agentRoleMap, String leader, int clusterId) {
        try {
            AgentServerStub dispatcher = agentRoleMap.getDispatcher(clusterId);
            String dispatcherHostName = dispatcher.getHostName();
            boolean result = dispatcherHostName.equalsIgnoreCase(leader);
            if (!result) {
                log.warn("Dispatcher agent [{}] for clusterId [{}] doesnt match expected leader [{}]",
                        dispatcherHostName, clusterId, leader);
            }
            return result;
        } catch (Exception e) {
            log.warn("Failed to check agent by role maps: {}", e.getMessage());
            return false;
        }
    }

    /**
     * The new action is linked to the previous one and may be a child action, depending on the
     * flag passed in.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_ACTUALIZE_AGENT_ROLE_MAP)
                .asChildAction(asChildAction)
                .build();
    }
}
