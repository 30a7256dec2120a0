/*
 * Answers agent lookups from the Eureka client's locally cached registry. Each query fetches an
 * application by its configured name and keeps the instances that match status, role and cluster
 * predicates. It then converts each instance into an AgentServerStub through
 * createAgentServerStub, which reads the port, cluster identity, versions and SSL settings from
 * instance metadata. Roles come from a single metadata entry that is searched for role names.
 * refreshCache forces the client to reload its registry; the proxy service calls it between a
 * failed lookup and its second attempt.
 */
package io.arenadata.adbm.core.service.discovery.impl;

import com.netflix.appinfo.InstanceInfo;
import com.netflix.discovery.DiscoveryClient;
import com.netflix.discovery.EurekaClient;
import com.netflix.discovery.shared.Application;

import io.arenadata.adbm.common.model.instance.InstanceMetadataType;
import io.arenadata.adbm.common.model.instance.InstanceStatus;
import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.model.cluster.SslInfo;
import io.arenadata.adbm.core.service.discovery.AgentDiscoveryService;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.SneakyThrows;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Data
@Service("eurekaAgentDiscoveryService")
public class EurekaAgentDiscoveryService implements AgentDiscoveryService {
    private final EurekaClient eurekaClient;
    /**
     * These are registry application names, each a configurable property with a built-in default.
     * A name with no registered application makes the related lookups return empty.
     */
    private final String adbmAgentApplicationName;
    private final String adpgcAgentApplicationName;
    private final String adbcApplicationName;

    public EurekaAgentDiscoveryService(EurekaClient eurekaClient,
                                       @Value("${agent.adbm.app-name:ADBM AGENT}") String adbmAgentApplicationName,
                                       @Value("${agent.adpgc.app-name:ADPGC-AGENT}") String adpgcAgentApplicationName,
                                       @Value("${adbc.app-name:ADCC UI SERVER}") String adbcApplicationName) {
        this.eurekaClient = eurekaClient;
        this.adbmAgentApplicationName = adbmAgentApplicationName;
        this.adpgcAgentApplicationName = adpgcAgentApplicationName;
        this.adbcApplicationName = adbcApplicationName;
    }

    @Override
    public Collection<AgentServerStub> findDispatchers(String clusterSearch, boolean searchByGuid) {
        // Keeps only UP dispatchers of the matching cluster. Sorting by instance id gives a stable
        // order between calls, and its first element is the one findDispatcher picks.
        return getAgentServers(instanceInfo -> filterRoles(instanceInfo, AgentRole.DISPATCHER))
                .stream()
                .filter(getClusterSearchPredicate(clusterSearch, searchByGuid))
                .sorted(Comparator.comparing(InstanceInfo::getId))
                .map(this::createAgentServerStub)
                .collect(Collectors.toList());
    }

    @Override
    public Optional<AgentServerStub> findDispatcher(String clusterSearch, boolean searchByGuid) {
        // Runs the same pipeline as findDispatchers. Taking the first element after sorting by id
        // makes the choice deterministic when several dispatchers are UP.
        return getAgentServers(instanceInfo -> filterRoles(instanceInfo, AgentRole.DISPATCHER))
                .stream()
                .filter(getClusterSearchPredicate(clusterSearch, searchByGuid))
                .sorted(Comparator.comparing(InstanceInfo::getId))
                .map(this::createAgentServerStub)
                .findFirst();
    }

    @Override
    public Collection<AgentServerStub> findAllExecutors(String clusterSearch, Set<String> executorsHosts, boolean searchByGuid) {
        // Filters by role and cluster only and keeps registry order; the proxy compares this
        // result with the requested hosts.
        return getAgentServers(instanceInfo -> filterRoles(instanceInfo, AgentRole.EXECUTOR))
                .stream()
                .filter(getClusterSearchPredicate(clusterSearch, searchByGuid))
                .map(this::createAgentServerStub)
                .collect(Collectors.toList());
    }

    @Override
    public Collection<AgentServerStub> findAllByCluster(String clusterGuid) {
        // Always matches on GUID and applies no role filter, so every UP instance of that cluster
        // is returned.
        Predicate<InstanceInfo> predicate = getClusterSearchPredicate(clusterGuid, true);
        return getAgentServers(predicate).stream()
                .map(this::createAgentServerStub)
                .toList();
    }

    /**
     * Returns true when the roles metadata entry contains the role's enum name as text, and false
     * when the entry is missing. One entry can hold several names, so an instance can match more
     * than one role.
     */
    private Boolean filterRoles(InstanceInfo instanceInfo, AgentRole agentRole) {
        return Optional.ofNullable(instanceInfo
                        .getMetadata()
                        .get(InstanceMetadataType.SERVER_ROLES.getValue()))
                .map(roles -> roles.contains(agentRole.name()))
                .orElse(false);
    }

    @Override
    public Collection<AgentServerStub> findAll(boolean includeOrphanAsDispatcher) {
        // An unregistered application yields an empty list, which the proxy treats as a failed
        // lookup.
        return Optional.ofNullable(eurekaClient.getApplication(adbmAgentApplicationName))
                .map(app -> getAgentServerStubs(app, includeOrphanAsDispatcher))
                .orElse(Collections.emptyList());
    }

    @Override
    public Map<AgentRole, Set<AgentServerStub>> getAllAgentsByRolesWithCheckPresenceOfDispatcherAndExecutors(
            String clusterSearch,
            Set<String> executorsHostsForCheck,
            boolean searchByGuid) {
        // A role gets a key only when at least one matching UP instance holds it, so callers test
        // absence with containsKey.
        Map<AgentRole, Set<AgentServerStub>> result = new EnumMap<>(AgentRole.class);

        // When no application is registered under the name, the empty map is returned and the
        // proxy reports the cluster as unreachable.
        Application app = eurekaClient.getApplication(adbmAgentApplicationName);
        if (app == null) {
            return result;
        }

        app.getInstances()
                .stream()
                .filter(it -> it.getStatus() == InstanceInfo.InstanceStatus.UP)
                .filter(getClusterSearchPredicate(clusterSearch, searchByGuid))
                .forEach(instanceInfo -> {
                    // One stub is built per instance, and the same object is added to the set of
                    // every role the instance holds.
                    AgentServerStub agentServerStub = createAgentServerStub(instanceInfo);

                    for (AgentRole role : AgentRole.values()) {
                        if (filterRoles(instanceInfo, role)) {
                            result.computeIfAbsent(role, ignored -> new HashSet<>())
                                    .add(agentServerStub);
                        }
                    }
                });

        return result;
    }

    private Collection<AgentServerStub> getAgentServerStubs(Application app, boolean includeOrphanAsDispatcher) {
        // Only UP instances count, both for the presence checks and for the result.
        Collection<InstanceInfo> upInstancesInfo = app.getInstances()
                .stream()
                .filter(instanceInfo -> InstanceInfo.InstanceStatus.UP.equals(instanceInfo.getStatus()))
                .collect(Collectors.toList());

        // With includeOrphanAsDispatcher set, an ORPHAN instance meets the dispatcher requirement.
        // Example: UP instances holding ORPHAN and EXECUTOR give both stubs when the flag is true
        // and an empty list when it is false.
        boolean hasDispatchers = upInstancesInfo
                .stream()
                .anyMatch(instanceInfo -> Optional.ofNullable(instanceInfo
                                .getMetadata()
                                .get(InstanceMetadataType.SERVER_ROLES.getValue()))
                        .map(roles -> roles.contains(AgentRole.DISPATCHER.name())
                                || (includeOrphanAsDispatcher && roles.contains(AgentRole.ORPHAN.name())))
                        .orElse(false));

        boolean hasExecutors = upInstancesInfo
                .stream()
                .anyMatch(instanceInfo -> Optional.ofNullable(instanceInfo
                                .getMetadata()
                                .get(InstanceMetadataType.SERVER_ROLES.getValue()))
                        .map(roles -> roles.contains(AgentRole.EXECUTOR.name()))
                        .orElse(false));

        // Every UP instance is returned, whatever its role, but only when at least one dispatcher
        // and one executor exist.
        if (hasDispatchers && hasExecutors) {
            return upInstancesInfo
                    .stream()
                    .map(this::createAgentServerStub)
                    .collect(Collectors.toSet());
        }

        return Collections.emptyList();
    }

    @Override
    public Collection<AgentServerStub> findByRoles(String clusterSearch, Set<AgentRole> filterRoles, boolean searchByGuid) {
        final Predicate<InstanceInfo> clusterSearchPredicate = getClusterSearchPredicate(clusterSearch, searchByGuid);
        // An instance qualifies when it is in the cluster and holds at least one of the requested
        // roles, so an empty role set matches nothing.
        return getAgentServers(instanceInfo ->
                clusterSearchPredicate.test(instanceInfo) &&
                        filterRoles.stream().anyMatch(role -> filterRoles(instanceInfo, role))
        )
                .stream()
                .map(this::createAgentServerStub)
                .collect(Collectors.toList());
    }

    @Override
    @SneakyThrows
    public void refreshCache() {
        // refreshRegistry is not public, so it is invoked reflectively on the unproxied client
        AopUtils.invokeJoinpointUsingReflection(
                AopUtils.isAopProxy(eurekaClient) ?
                        ((Advised) eurekaClient).getTargetSource().getTarget() :
                        eurekaClient,
                DiscoveryClient.class.getDeclaredMethod("refreshRegistry"),
                new Object[0]
        );
    }

    @Override
    public Optional<InstanceInfo> getADBControlServer() {
        // Returns the first UP instance in registry order, or empty when the application is
        // missing or no instance is UP.
        return Optional.ofNullable(eurekaClient.getApplication(adbcApplicationName))
                .flatMap(app -> app.getInstances()
                        .stream()
                        .filter(instanceInfo -> InstanceInfo.InstanceStatus.UP.equals(instanceInfo.getStatus())
                        ).findFirst());
    }

    @Override
    public Collection<AgentServerStub> getAdpgcAgents(Predicate<InstanceInfo> predicate) {
        // A null predicate accepts every instance. No UP filter is applied here, so the predicate
        // alone decides which instances are kept.
        Predicate<InstanceInfo> check = Objects.isNull(predicate) ? instanceInfo -> true : predicate;

        return Optional.ofNullable(eurekaClient.getApplication(adpgcAgentApplicationName))
                .map(app -> app.getInstances()
                        .stream()
                        .filter(check)
                        .map(this::createAgentServerStub)
                        .collect(Collectors.toList()))
                .orElse(Collections.emptyList());
    }

    private List<InstanceInfo> getAgentServers(Predicate<InstanceInfo> predicate) {
        // The caller's predicate runs before the UP check, so it is evaluated on instances of any
        // status.
        Predicate<InstanceInfo> check = Objects.isNull(predicate) ? instanceInfo -> true : predicate;

        return Optional.ofNullable(eurekaClient.getApplication(adbmAgentApplicationName))
                .map(app -> app.getInstances()
                        .stream()
                        .filter(check)
                        .filter(instanceInfo -> InstanceInfo.InstanceStatus.UP.equals(instanceInfo.getStatus())
                        ).collect(Collectors.toList()))
                .orElse(Collections.emptyList());
    }

    /**
     * The metadata key is chosen once, from searchByGuid. Matching ignores case, so a search for
     * "Prod" matches a cluster named "prod". Instances without the key never match, and neither
     * does a null search value.
     */
    private static Predicate<InstanceInfo> getClusterSearchPredicate(String clusterSearch, boolean searchByGuid) {
        final String key = searchByGuid ? InstanceMetadataType.CLUSTER_GUID.getValue() : InstanceMetadataType.CLUSTER_NAME.getValue();
        return it -> it.getMetadata().containsKey(key)
                && it.getMetadata().get(key).equalsIgnoreCase(clusterSearch);
    }

    private AgentServerStub createAgentServerStub(InstanceInfo instanceInfo) {
        final String host = instanceInfo.getHostName();
        final Map<String, String> metadata = instanceInfo.getMetadata();
        // A missing or non-numeric gRPC port makes parseInt throw NumberFormatException, which
        // aborts the whole lookup stream.
        final int grpcPort = Integer.parseInt(metadata.get(InstanceMetadataType.GRPC_PORT.getValue()));

        // host comes from the registry record, while hostName comes from metadata and is what the
        // proxy's host check compares. A missing SSL flag parses as false, and a missing lease
        // defaults to 0 seconds.
        return AgentServerStub.builder()
                .host(host)
                .port(grpcPort)
                .hostName(metadata.get(InstanceMetadataType.HOST_NAME.getValue()))
                .instanceStatus(InstanceStatus.UP)
                .clusterName(metadata.get(InstanceMetadataType.CLUSTER_NAME.getValue()))
                .clusterGuid(metadata.get(InstanceMetadataType.CLUSTER_GUID.getValue()))
                .version(metadata.get(InstanceMetadataType.VERSION.getValue()))
                .clusterVersion(metadata.get(InstanceMetadataType.CLUSTER_VERSION.getValue()))
                .pgbackrestVersion(metadata.get(InstanceMetadataType.PGBACKREST_VERSION.getValue()))
                .serverRole(getServerRole(instanceInfo))
                .sslInfo(
                        new SslInfo(
                                Boolean.parseBoolean(metadata.get(InstanceMetadataType.SSL_ENABLED.getValue())),
                                Integer.parseInt(
                                        Optional.ofNullable(metadata.get(InstanceMetadataType.SSL_LEASE_SECONDS.getValue()))
                                                .orElse("0")
                                )
                        )
                )
                .build();
    }

    private String getServerRole(InstanceInfo instanceInfo) {
        // DISPATCHER is tested before STANDBY, so an instance listing both gets "p". A missing
        // roles entry, or one that holds neither name, gives null.
        String serverRoles = instanceInfo.getMetadata().get(InstanceMetadataType.SERVER_ROLES.getValue());
        if (serverRoles == null) {
            return null;
        }

        if (serverRoles.contains(AgentRole.DISPATCHER.name())) {
            return "p";
        } else if (serverRoles.contains(AgentRole.STANDBY.name())) {
            return "m";
        } else {
            return null;
        }
    }
}
