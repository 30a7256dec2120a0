/*
 * Defines lookups that locate running agent servers and related registry instances by cluster name
 * or GUID, by role, or by host set. Most lookups return AgentServerStub objects built from
 * discovery metadata, and refreshCache reloads the registry so that a repeated lookup can see
 * newly registered instances.
 */
package io.arenadata.adbm.core.service.discovery;

import com.netflix.appinfo.InstanceInfo;

import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

public interface AgentDiscoveryService {
    /**
     * searchByGuid selects whether clusterSearch is compared with the cluster GUID or with the
     * cluster name.
     */
    Optional<AgentServerStub> findDispatcher(String clusterSearch, boolean searchByGuid);

    Collection<AgentServerStub> findDispatchers(String clusterSearch, boolean searchByGuid);

    Collection<AgentServerStub> findAllExecutors(String clusterSearch, Set<String> executorsHosts, boolean searchByGuid);

    Collection<AgentServerStub> findAllByCluster(String clusterGuid);

    Collection<AgentServerStub> findAll(boolean includeOrphanAsDispatcher);

    Map<AgentRole, Set<AgentServerStub>> getAllAgentsByRolesWithCheckPresenceOfDispatcherAndExecutors(String clusterSearch, Set<String> executorsHostsForCheck, boolean searchByGuid);

    Collection<AgentServerStub> findByRoles(String clusterSearch, Set<AgentRole> filterRoles, boolean searchByGuid);

    void refreshCache();

    Optional<InstanceInfo> getADBControlServer();

    Collection<AgentServerStub> getAdpgcAgents(Predicate<InstanceInfo> predicate);
}
