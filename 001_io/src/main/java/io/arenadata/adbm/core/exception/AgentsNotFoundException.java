/*
 * Thrown when a cluster has no agents of the given roles; the message lists the roles and the
 * search string.
 */
package io.arenadata.adbm.core.exception;

import io.arenadata.adbm.common.model.role.AgentRole;

import java.util.Set;

public class AgentsNotFoundException extends RuntimeException {

    public AgentsNotFoundException(String clusterSearch, Set<AgentRole> agentRoles) {
        super(String.format("Agents with roles %s of cluster %s not found", agentRoles, clusterSearch));
    }
}
