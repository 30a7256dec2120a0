/*
 * Wraps another AgentDiscoveryService and turns empty or incomplete lookups into a cache refresh,
 * a second try and then an exception. Most finder methods ask the delegate first. If the answer is
 * empty, or for executors lacks a requested host, they call refreshCache, ask once more, and throw
 * if the second answer also fails. The class is annotated with @Retryable, so Spring Retry
 * re-invokes a method that threw, using the configured attempt count and delay, and each retry
 * runs against the refreshed registry. Because the bean is @Primary, it is injected wherever an
 * AgentDiscoveryService is requested without a qualifier.
 */
package io.arenadata.adbm.core.service.discovery.impl;

import com.netflix.appinfo.InstanceInfo;

import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.exception.AgentDispatcherIsNotAvailableException;
import io.arenadata.adbm.core.exception.AgentsNotFoundException;
import io.arenadata.adbm.core.service.discovery.AgentDiscoveryService;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Primary;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;

@Slf4j
@Primary
@Service("eurekaAgentDiscoveryProxyService")
@Retryable(maxAttemptsExpression = "${spring.retry.eureka-client.maxAttempts}",
        backoff = @Backoff(delayExpression = "${spring.retry.eureka-client.delay}"))
public class EurekaAgentDiscoveryProxyService implements AgentDiscoveryService {
    private final AgentDiscoveryService agentDiscoveryService;

    public EurekaAgentDiscoveryProxyService(@Qualifier("eurekaAgentDiscoveryService") AgentDiscoveryService agentDiscoveryService) {
        this.agentDiscoveryService = agentDiscoveryService;
    }

    @Override
    public Optional<AgentServerStub> findDispatcher(String clusterSearch, boolean searchByGuid) {
        // An empty result triggers one registry refresh and a second lookup. Only when that second
        // lookup is also empty does the method throw, which lets @Retryable start another attempt.
        Optional<AgentServerStub> dispatcher = agentDiscoveryService.findDispatcher(clusterSearch, searchByGuid);
        if (dispatcher.isEmpty()) {
            agentDiscoveryService.refreshCache();
            dispatcher = agentDiscoveryService.findDispatcher(clusterSearch, searchByGuid);
            if (dispatcher.isEmpty()) {
                throw new AgentDispatcherIsNotAvailableException(clusterSearch);
            }

            return dispatcher;
        } else {
            return dispatcher;
        }
    }

    @Override
    public Collection<AgentServerStub> findDispatchers(String clusterSearch, boolean searchByGuid) {
        // Uses the same refresh-then-throw pattern as findDispatcher, applied to the whole
        // dispatcher list.
        Collection<AgentServerStub> dispatchers = agentDiscoveryService.findDispatchers(clusterSearch, searchByGuid);
        if (dispatchers.isEmpty()) {
            agentDiscoveryService.refreshCache();
            dispatchers = agentDiscoveryService.findDispatchers(clusterSearch, searchByGuid);
            if (dispatchers.isEmpty()) {
                throw new AgentDispatcherIsNotAvailableException(clusterSearch);
            }
        }

        return dispatchers;
    }

    @Override
    public Collection<AgentServerStub> findAllExecutors(String clusterSearch, Set<String> executorsHosts, boolean searchByGuid) {
        // Success means that every requested host appears among the returned executors, not merely
        // that the result is non-empty.
        Collection<AgentServerStub> agents = agentDiscoveryService.findAllExecutors(clusterSearch, executorsHosts, searchByGuid);
        if (notAllExecutorHostsFound(executorsHosts, agents)) {
            agentDiscoveryService.refreshCache();
            agents = agentDiscoveryService.findAllExecutors(clusterSearch, executorsHosts, searchByGuid);
            if (notAllExecutorHostsFound(executorsHosts, agents)) {
                throw new AgentsNotFoundException(clusterSearch, Set.of(AgentRole.EXECUTOR));
            }
        }

        return agents;
    }

    @Override
    public Collection<AgentServerStub> findAllByCluster(String clusterGuid) {
        // Passed straight through with no refresh and no exception, so an empty collection reaches
        // the caller as is.
        return agentDiscoveryService.findAllByCluster(clusterGuid);
    }

    /**
     * Returns true when an executor lookup should count as failed. Example: executorsHosts {a, b}
     * against agents with host names {a} leaves missingHosts {b}, so the result is true. With no
     * requested hosts, the check fails only when no executors were found at all.
     */
    private boolean notAllExecutorHostsFound(Set<String> executorsHosts, Collection<AgentServerStub> agents) {
        if (agents == null) {
            log.warn("Checking that all executor hosts are found: agents list is null");
            return true;
        }
        if (executorsHosts == null || executorsHosts.isEmpty()) {
            log.warn("Checking that all executor hosts are found: executors hosts list is empty");
            return agents.isEmpty();
        }

        Set<String> foundHosts = agents.stream()
                .map(AgentServerStub::getHostName)
                .collect(Collectors.toSet());
        // The requested hosts are copied so that removeAll does not change the caller's set.
        final HashSet<String> missingHosts = new HashSet<>(executorsHosts);
        missingHosts.removeAll(foundHosts);
        if (!missingHosts.isEmpty()) {
            log.warn("Checking that all executor hosts are found: some executor hosts [{}] are not found among agent hosts [{}]",
                    missingHosts, foundHosts);
            return true;
        }

        return false;
    }

    @Override
    public Collection<AgentServerStub> findAll(boolean includeOrphanAsDispatcher) {
        // The delegate returns nothing unless both a dispatcher and an executor are UP, so an
        // empty result also covers a cluster that lacks one of them.
        Collection<AgentServerStub> agents = agentDiscoveryService.findAll(includeOrphanAsDispatcher);
        if (agents.isEmpty()) {
            agentDiscoveryService.refreshCache();
            agents = agentDiscoveryService.findAll(includeOrphanAsDispatcher);
            if (agents.isEmpty()) {
                throw new IllegalStateException("Dispatchers and executors agents not found");
            }
        }

        return agents;
    }

    @Override
    public Map<AgentRole, Set<AgentServerStub>> getAllAgentsByRolesWithCheckPresenceOfDispatcherAndExecutors(String clusterSearch,
                                                                                                             Set<String> executorsHostsForCheck,
                                                                                                             boolean searchByGuid) {
        Map<AgentRole, Set<AgentServerStub>> agents =
                agentDiscoveryService.getAllAgentsByRolesWithCheckPresenceOfDispatcherAndExecutors(clusterSearch,
                        executorsHostsForCheck, searchByGuid);
        // An empty map means that no UP instance matched the cluster. The cache is refreshed
        // before throwing so that the retry sees fresh data; no second lookup happens within this
        // call.
        if (agents.isEmpty()) {
            agentDiscoveryService.refreshCache();
            throw new IllegalStateException(String.format("Cluster '%s' is not reachable", clusterSearch));
        }

        // Both roles are checked before throwing so that the exception names every missing role,
        // and each miss also refreshes the cache.
        Set<AgentRole> agentRolesNotFound = new HashSet<>();
        if (!agents.containsKey(AgentRole.DISPATCHER)) {
            agentDiscoveryService.refreshCache();
            agentRolesNotFound.add(AgentRole.DISPATCHER);
        }
        // A missing EXECUTOR key reaches the check as null and counts as not found.
        if (notAllExecutorHostsFound(executorsHostsForCheck, agents.get(AgentRole.EXECUTOR))) {
            agentDiscoveryService.refreshCache();
            agentRolesNotFound.add(AgentRole.EXECUTOR);
        }

        if (!agentRolesNotFound.isEmpty()) {
            throw new AgentsNotFoundException(clusterSearch, agentRolesNotFound);
        }

        return agents;
    }

    @Override
    public Collection<AgentServerStub> findByRoles(String clusterSearch, Set<AgentRole> filterRoles, boolean searchByGuid) {
        // An empty filterRoles set matches no agent, so that case still throws after the refresh.
        Collection<AgentServerStub> agents = agentDiscoveryService.findByRoles(clusterSearch, filterRoles, searchByGuid);
        if (agents.isEmpty()) {
            agentDiscoveryService.refreshCache();
            agents = agentDiscoveryService.findByRoles(clusterSearch, filterRoles, searchByGuid);
            if (agents.isEmpty()) {
                throw new IllegalStateException(String.format("Agents for actualization roles %s not found for cluster: %s", filterRoles, clusterSearch));
            }
        }

        return agents;
    }

    @Override
    public void refreshCache() {
        agentDiscoveryService.refreshCache();
    }

    /**
     * Not wrapped in refresh logic, so an empty Optional is returned unchanged.
     */
    @Override
    public Optional<InstanceInfo> getADBControlServer() {
        return agentDiscoveryService.getADBControlServer();
    }

    @Override
    public Collection<AgentServerStub> getAdpgcAgents(Predicate<InstanceInfo> predicate) {
        return agentDiscoveryService.getAdpgcAgents(predicate);
    }
}
