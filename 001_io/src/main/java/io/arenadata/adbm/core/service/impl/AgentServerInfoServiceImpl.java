/*
 * Builds per-segment agent status lists for a cluster. It asks the active dispatcher's agent over
 * gRPC for the segment configuration, then matches each segment's short host name against the
 * cluster's known agents. When that dispatcher call fails, the two-argument
 * getAgentSegmentInfoList rebuilds the list from the topology stored in the latest backup config
 * and marks every segment DOWN. Database status is read from the first dispatcher that answers and
 * cached per cluster id and command type until resetDatabaseInfo evicts it. Role actualization
 * contacts each agent in turn and logs a failing agent instead of stopping.
 */
package io.arenadata.adbm.core.service.impl;

import ADBM.agent.AdbSegmentConfiguration;
import ADBM.agent.AdbSegmentConfigurationResponse;
import ADBM.agent.CommandType;

import com.google.protobuf.Empty;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.instance.InstanceStatus;
import io.arenadata.adbm.common.utils.Utils;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.model.cluster.AgentSegmentInfo;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.DatabaseInfoService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;
import io.arenadata.adbm.core.ui.model.DatabaseDto;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AgentServerInfoServiceImpl implements AgentServerInfoService {
    private static final Logger log = LoggerFactory.getLogger(AgentServerInfoServiceImpl.class);
    private final AgentServiceStubProvider agentServiceStubProvider;
    private final AgentProvider agentProvider;
    private final DatabaseInfoService databaseInfoService;
    private final BackupConfigService backupConfigService;

    @Override
    public List<AgentSegmentInfo> getAgentSegmentInfoList(int clusterId) {
        var activeDispatcher = agentProvider.getActiveDispatcher(clusterId);
        // Keyed by host name; two agents with the same host name make toMap throw
        // IllegalStateException here, outside the try below, so the backup fallback does not
        // handle that case.
        var agents = agentProvider.getAll(clusterId, false).stream()
            .collect(Collectors.toMap(AgentServerStub::getHostName, Function.identity()));

        try {
            // Only IllegalStateException is caught, which is what getAdbSegmentConfiguration
            // throws for any failed dispatcher call; any other exception type propagates
            // unchanged.
            return getAgentSegmentInfoList(clusterId, activeDispatcher, agents);
        } catch (IllegalStateException ex) {
            //если ответ от активного диспетчера невалиден - используем моки
            var latestBackupConfig = backupConfigService.getLatest(clusterId);
            // The fallback needs both a stored backup config and its cluster topology; without
            // either, the original dispatcher failure is rethrown.
            if (latestBackupConfig != null && latestBackupConfig.getClusterTopology() != null) {
                return latestBackupConfig.getClusterTopology().getSegmentHostConfigurations().stream()
                    .flatMap(sch -> sch.getSegmentConfigurations().stream())
                    .map(Segment::getConfiguration)
                    .map(sc -> {
                        // The configured host is reduced with Utils.getShortName before the lookup
                        // so it can match the host-name keys of the agent map.
                        var segmentHostName = Utils.getShortName(sc.getHost());
                        var agentServerStub = agents.get(segmentHostName);
                        // Every segment is reported DOWN because live state is unknown on this
                        // path; agent address, versions and SSL info are filled only when an agent
                        // runs on that host, otherwise they stay null.
                        return AgentSegmentInfo.builder()
                            .clusterId(clusterId)
                            .segmentId(sc.getSegmentId())
                            .hostname(sc.getHost())
                            .role(sc.getRole())
                            .status(InstanceStatus.DOWN)
                            .address(agentServerStub != null ? agentServerStub.getAgentServer() : null)
                            .version(agentServerStub != null ? agentServerStub.getVersion() : null)
                            .clusterVersion(agentServerStub != null ? agentServerStub.getClusterVersion() : null)
                            .pgbackrestVersion(agentServerStub != null ? agentServerStub.getPgbackrestVersion() : null)
                            .ssl(agentServerStub != null ? agentServerStub.getSslInfo() : null)
                            .build();
                    }).collect(Collectors.toList());
            } else {
                throw ex;
            }
        }
    }

    @Override
    public List<AgentSegmentInfo> getAgentInfoList(int clusterId) {
        var agentServerStubs = agentProvider.getAll(clusterId, false);
        // Produces one entry per agent rather than per segment: segmentId is -1, status is always
        // UP, and the role comes from the agent itself instead of the segment configuration.
        return agentServerStubs.stream().map(stub -> AgentSegmentInfo.builder()
                .clusterId(clusterId)
                .segmentId(-1)
                .hostname(stub.getHost())
                .role(stub.getServerRole())
                .status(InstanceStatus.UP)
                .address(stub.getAgentServer())
                .version(stub.getVersion())
                .clusterVersion(stub.getClusterVersion())
                .pgbackrestVersion(stub.getPgbackrestVersion())
                .ssl(stub.getSslInfo())
                .build())
            .toList();
    }

    @Override
    public List<AgentSegmentInfo> getAgentSegmentInfoListWithRetry(int clusterId,
                                                                   AgentServerStub activeDispatcher,
                                                                   AgentByRoleMaps agentByRoleMaps) {
        // Flattens the role-to-agents map for this cluster; distinct removes a stub listed under
        // several roles so toMap sees it once. This variant has no backup fallback, so a
        // dispatcher failure reaches the caller as IllegalStateException.
        var agents = agentByRoleMaps.getAgentsByClusterId().get(clusterId).values().stream()
            .flatMap(Collection::stream)
            .distinct()
            .collect(Collectors.toMap(AgentServerStub::getHostName, Function.identity()));

        return getAgentSegmentInfoList(clusterId, activeDispatcher, agents);
    }

    private List<AgentSegmentInfo> getAgentSegmentInfoList(int clusterId,
                                                           AgentServerStub activeDispatcher,
                                                           Map<String, AgentServerStub> agents) {
        // A single RPC to the dispatcher's address supplies every segment; the result keeps the
        // order of the response's segment list.
        final AdbSegmentConfigurationResponse adbSegmentConfigurations = getAdbSegmentConfiguration(activeDispatcher.getAgentServer());

        return adbSegmentConfigurations.getSegmentsList()
            .stream()
            .map(adbSegmentConfiguration -> createAgentDto(agents, adbSegmentConfiguration, clusterId))
            .collect(Collectors.toList());
    }

    private AdbSegmentConfigurationResponse getAdbSegmentConfiguration(String target) {
        try {
            AdbSegmentConfigurationResponse adbSegmentConfigurations =
                agentServiceStubProvider.apply(target, agentStub -> agentStub.getAdbSegmentConfigurations(Empty.newBuilder().build()));
            log.trace("ADB segments configurations from the dispatcher [{}]: {}", target, adbSegmentConfigurations.getSegmentsList());
            return adbSegmentConfigurations;
        } catch (Exception e) {
            var errorMsg = String.format("Failed to get ADB segment configuration from the dispatcher [%s]", target);
            log.warn(errorMsg, e.getMessage());
            // Wrapping every failure in IllegalStateException is what lets the public
            // getAgentSegmentInfoList catch it and switch to the backup topology.
            throw new IllegalStateException(errorMsg, e);
        }
    }

    private AgentSegmentInfo createAgentDto(Map<String, AgentServerStub> agentServerStubs,
                                            AdbSegmentConfiguration adbSegmentConfiguration,
                                            Integer clusterId) {
        String segmentHostName = Utils.getShortName(adbSegmentConfiguration.getHost());
        // A segment whose host has a known agent is UP and carries that agent's details. Otherwise
        // it is DOWN and holds only the segment's id, host and role.
        if (agentServerStubs.containsKey(segmentHostName)) {
            var stub = agentServerStubs.get(segmentHostName);
            return AgentSegmentInfo.builder()
                .clusterId(clusterId)
                .segmentId(adbSegmentConfiguration.getSegmentId())
                .hostname(adbSegmentConfiguration.getHost())
                .role(adbSegmentConfiguration.getRole())
                .status(InstanceStatus.UP)
                .address(stub.getAgentServer())
                .version(stub.getVersion())
                .clusterVersion(stub.getClusterVersion())
                .pgbackrestVersion(stub.getPgbackrestVersion())
                .ssl(stub.getSslInfo())
                .build();
        } else {
            return AgentSegmentInfo.builder()
                .clusterId(clusterId)
                .segmentId(adbSegmentConfiguration.getSegmentId())
                .hostname(adbSegmentConfiguration.getHost())
                .role(adbSegmentConfiguration.getRole())
                .status(InstanceStatus.DOWN)
                .build();
        }
    }

    @Override
    @Cacheable(value = "databaseInfo", key = "T(String).valueOf(#clusterId) + '-' + #type")
    public DatabaseDto getDatabaseInfo(int clusterId, CommandType type) {
        // Dispatchers are queried lazily in order and the first non-null answer wins. If none
        // answers, passing null yields a DOWN DTO, and that result is cached like any other until
        // evicted.
        return agentProvider.getDispatchers(clusterId).stream()
            .map(dispatcher -> databaseInfoService.get(dispatcher, clusterId, type))
            .filter(Objects::nonNull)
            .findFirst()
            .orElseGet(() -> databaseInfoService.get(null, clusterId, type));
    }

    @Override
    @CacheEvict(value = "databaseInfo", key = "T(String).valueOf(#clusterId) + '-' + #type")
    public void resetDatabaseInfo(int clusterId, CommandType type) {
        // The eviction itself is done by the annotation through the Spring proxy; the body only
        // logs.
        log.trace("Removed value from cache for key {}-{}", clusterId, type);
    }

    @Override
    public void actualizeAgentsRoles(int clusterId) {
        // Agents are contacted one after another; actualizeRoles swallows and logs each failure,
        // so one unreachable agent does not skip the rest.
        agentProvider.getAgentsForActualization(clusterId).forEach(agentServerStub -> actualizeRoles(clusterId, agentServerStub));
    }

    @Override
    public void actualizeAgentsRolesForcibly(int clusterId) {
        agentProvider.getAgentsForActualization(clusterId).forEach(agentServerStub -> actualizeRolesForcibly(clusterId, agentServerStub));
    }

    /**
     * Sends the actualizeRoles RPC to one agent; any exception is logged with the host and address
     * and not rethrown.
     */
    private void actualizeRoles(int clusterId, AgentServerStub agentServerStub) {
        try {
            agentServiceStubProvider.apply(agentServerStub.getAgentServer(),
                stub -> stub.actualizeRoles(Empty.newBuilder().build()));
            log.debug("Actualize agent role for clusterId: {}, hostname: {}, address: {}",
                clusterId, agentServerStub.getHostName(), agentServerStub.getAgentServer());
        } catch (Exception e) {
            log.error("Failed to actualize agent roles for hostname: {}, address: {}",
                agentServerStub.getHostName(), agentServerStub.getAgentServer(), e);
        }
    }

    /**
     * Same as actualizeRoles but calls the forced RPC, which the log text ties to a force restore.
     */
    private void actualizeRolesForcibly(int clusterId, AgentServerStub agentServerStub) {
        try {
            agentServiceStubProvider.apply(agentServerStub.getAgentServer(),
                stub -> stub.actualizeRolesForcibly(Empty.newBuilder().build()));
            log.debug("Actualize agent role before force restore for clusterId: {}, hostname: {}, address: {}",
                clusterId, agentServerStub.getHostName(), agentServerStub.getAgentServer());
        } catch (Exception e) {
            log.error("Failed to actualize agent roles before force restore for hostname: {}, address: {}",
                agentServerStub.getHostName(), agentServerStub.getAgentServer(), e);
        }
    }

}
