/*
 * Resolves a core cluster id to its guid through ClusterRepository, then asks
 * AgentDiscoveryService for the matching agents. Some lookups pass the guid to discovery, while
 * others fetch all agents and filter by guid, ignoring case. Single-agent picks either throw when
 * nothing is found or fall back to another pick. getAgentByRoleMap keeps role maps on an exchange
 * header, one per cluster, so a flow discovers each cluster's agents at most once while that
 * header is carried.
 */
package io.arenadata.adbm.core.service.discovery.impl;

import io.arenadata.adbm.common.model.instance.InstanceMetadataType;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.exception.AgentDispatcherIsNotAvailableException;
import io.arenadata.adbm.core.exception.AgentsNotFoundException;
import io.arenadata.adbm.core.repository.pg.ClusterRepository;
import io.arenadata.adbm.core.service.discovery.AgentDiscoveryService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class AgentProviderImpl implements AgentProvider {
    private final AgentDiscoveryService agentDiscoveryService;
    private final ClusterRepository clusterRepository;

    @Override
    public AgentServerStub getActiveDispatcher(int clusterId) {
        // getGuid runs again only inside the exception supplier, so an absent dispatcher costs a
        // second cluster lookup.
        return agentDiscoveryService.findDispatcher(getGuid(clusterId), true)
                .orElseThrow(() -> new AgentDispatcherIsNotAvailableException(getGuid(clusterId)));
    }

    @Override
    public Collection<AgentServerStub> getDispatchers(int clusterId) {
        return agentDiscoveryService.findDispatchers(getGuid(clusterId), true);
    }

    @Override
    public Collection<AgentServerStub> getAll(int clusterId, boolean includeOrphanAsDispatcher) {
        String guid = getGuid(clusterId);
        // Unlike getDispatchers, this fetches every agent that discovery knows and filters here;
        // guid is never null, so equalsIgnoreCase also drops agents that carry no cluster guid.
        return agentDiscoveryService.findAll(includeOrphanAsDispatcher).stream()
                .filter(agent -> guid.equalsIgnoreCase(agent.getClusterGuid()))
                .toList();
    }

    @Override
    public Collection<AgentServerStub> getAgentsForActualization(int clusterId) {
        return agentDiscoveryService.findAllByCluster(getGuid(clusterId));
    }

    @Override
    public Map<AgentRole, Set<AgentServerStub>> getAllAgentsByRoleMapWithRetry(int clusterId,
                                                                               boolean tryToFindDispatcherByClusterTopology) {
        return agentDiscoveryService.getAllAgentsByRolesWithCheckPresenceOfDispatcherAndExecutors(getGuid(clusterId), Set.of(), true);
    }

    /**
     * The role map the flow already carries, or a fresh one stored on the exchange.
     */
    @Override
    public AgentByRoleMaps getAgentByRoleMap(ExchangeProcessor exchangeProcessor, int clusterId) {
        // Example: for cluster 1 and then cluster 2 in one flow, the first call finds no header,
        // discovers cluster 1 and stores a new map. The second call adds cluster 2 to that same
        // object and sets the header again. A repeat call for cluster 1 returns at once, with no
        // discovery and no guid lookup.
        AgentByRoleMaps agentByRoleMaps = exchangeProcessor.getNullableHeader(HeaderAttribute.AGENT_BY_ROLE_MAPS)
                .orElseGet(AgentByRoleMaps::new);
        if (!agentByRoleMaps.getAgentsByClusterId().containsKey(clusterId)) {
            agentByRoleMaps.getAgentsByClusterId().put(clusterId, getAllAgentsByRoleMapWithRetry(clusterId, true));
            exchangeProcessor.setHeader(HeaderAttribute.AGENT_BY_ROLE_MAPS, agentByRoleMaps);
        }
        return agentByRoleMaps;
    }

    @Override
    public Collection<AgentServerStub> getAllAdpgAgent(int clusterId) {
        String guid = getGuid(clusterId);
        // Matches on the CLUSTER_GUID entry of each instance's metadata rather than on the stub,
        // again ignoring case.
        return agentDiscoveryService.getAdpgcAgents(instance ->
                guid.equalsIgnoreCase(instance.getMetadata().get(InstanceMetadataType.CLUSTER_GUID.getValue())));
    }

    @Override
    public AgentServerStub getAnyAdpgAgent(int clusterId) {
        // Taking the minimum by getAgentServer makes the choice repeatable while the set of agents
        // stays unchanged.
        return getAllAdpgAgent(clusterId).stream()
                .min(Comparator.comparing(AgentServerStub::getAgentServer))
                .orElseThrow(() -> new AgentsNotFoundException(getGuid(clusterId), Set.of(AgentRole.DISPATCHER)));
    }

    @Override
    public AgentServerStub getAnyAdpgAgentLeaderPreferred(int clusterId, String leaderHost) {
        // The leader may be given as either host name or host, both compared ignoring case; with
        // no match, getAnyAdpgAgent queries discovery a second time.
        return getAllAdpgAgent(clusterId).stream()
                .filter(agent -> leaderHost.equalsIgnoreCase(agent.getHostName()) || leaderHost.equalsIgnoreCase(agent.getHost()))
                .findFirst()
                .orElseGet(() -> getAnyAdpgAgent(clusterId));
    }

    private String getGuid(int clusterId) {
        // An unknown cluster id throws ResourceNotFoundException with API_CLUSTER_NOT_FOUND before
        // any discovery call is made.
        return clusterRepository.get(clusterId)
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Cluster not found by id %d", clusterId),
                        InternalCoreApiCode.API_CLUSTER_NOT_FOUND))
                .getGuid()
                .toString();
    }
}
