/*
 * Indexes agent servers by cluster id and then by role, and picks one dispatcher or standby agent
 * for a cluster, failing instead of returning null.
 */
package io.arenadata.adbm.core.dto.stub;

import io.arenadata.adbm.common.model.role.AgentRole;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The agents of each cluster, grouped by their role.
 */
@Data
@NoArgsConstructor
public class AgentByRoleMaps {
    private Map<Integer, Map<AgentRole, Set<AgentServerStub>>> agentsByClusterId = new HashMap<>();

    public AgentServerStub getDispatcher(int clusterId) {
        return getAgent(clusterId, AgentRole.DISPATCHER);
    }

    public AgentServerStub getStandby(int clusterId) {
        return getAgent(clusterId, AgentRole.STANDBY);
    }

    /**
     * A missing cluster or role falls back to an empty map or set, so both cases end in the
     * IllegalStateException; with several agents in a role, whichever the set yields first is
     * returned.
     */
    private AgentServerStub getAgent(int clusterId, AgentRole role) {
        return agentsByClusterId.getOrDefault(clusterId, Map.of())
                .getOrDefault(role, Set.of())
                .stream()
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(
                        String.format("No %s agent found for cluster %s", role, clusterId)));
    }
}
