/*
 * Declares agent lookups keyed by the core's cluster id. Single-agent methods return one
 * AgentServerStub, and the others return collections or role maps. getAgentByRoleMap also takes
 * the flow's ExchangeProcessor so results can travel with the exchange, and the ADPG lookups
 * include a pick that prefers a given leader host.
 */
package io.arenadata.adbm.core.service.discovery;

import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The agents of a registered cluster, found through discovery by the cluster's guid.
 */
public interface AgentProvider {

    AgentServerStub getActiveDispatcher(int clusterId);

    Collection<AgentServerStub> getDispatchers(int clusterId);

    Collection<AgentServerStub> getAll(int clusterId, boolean includeOrphanAsDispatcher);

    Collection<AgentServerStub> getAgentsForActualization(int clusterId);

    Map<AgentRole, Set<AgentServerStub>> getAllAgentsByRoleMapWithRetry(int clusterId, boolean tryToFindDispatcherByClusterTopology);

    AgentByRoleMaps getAgentByRoleMap(ExchangeProcessor exchangeProcessor, int clusterId);

    Collection<AgentServerStub> getAllAdpgAgent(int clusterId);

    AgentServerStub getAnyAdpgAgent(int clusterId);

    AgentServerStub getAnyAdpgAgentLeaderPreferred(int clusterId, String leaderHost);
}
