/*
 * Declares how to read this host's agent roles, now and before a force restore.
 */
package io.arenadata.adbm.agent.service.role;

import io.arenadata.adbm.common.model.role.AgentRole;

import java.util.Set;

public interface HostRoleDetectionService {

    Set<AgentRole> getRoles();

    Set<AgentRole> getRolesBeforeForceRestore();
}
