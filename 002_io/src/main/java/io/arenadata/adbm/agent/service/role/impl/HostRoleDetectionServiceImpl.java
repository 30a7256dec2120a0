/*
 * Works out which agent roles this host plays from the master data directory path given by
 * ClusterStateService. The normal path checks that the path is set and exists on disk, then maps
 * the cluster state read from that directory to dispatcher, standby or orphan roles. Executor is
 * added for master and standby hosts. The force-restore path skips the state read and looks only
 * for a marker file in the directory: recovery.conf or standby.signal, chosen by isGp7(). Both
 * public methods log the result and rethrow any failure wrapped in a RuntimeException.
 */
package io.arenadata.adbm.agent.service.role.impl;

import io.arenadata.adbm.agent.configuration.properties.CompatibilityProperties;
import io.arenadata.adbm.agent.service.common.ClusterStateService;
import io.arenadata.adbm.agent.service.role.HostRoleDetectionService;
import io.arenadata.adbm.common.model.cluster.DatabaseClusterState;
import io.arenadata.adbm.common.model.role.AgentRole;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class HostRoleDetectionServiceImpl implements HostRoleDetectionService {

    /**
     * Supplies the master data dir path and the cluster state read from that directory.
     */
    private final ClusterStateService clusterStateService;
    /**
     * The isAdb and isGp7 flags choose between the rule sets used below.
     */
    private final CompatibilityProperties compatibilityProperties;

    public HostRoleDetectionServiceImpl(final ClusterStateService clusterStateService,
                                        final CompatibilityProperties compatibilityProperties) {
        this.clusterStateService = clusterStateService;
        this.compatibilityProperties = compatibilityProperties;
    }

    @Override
    public Set<AgentRole> getRoles() {
        // Checked and unchecked failures from the state read or the file checks are logged, then
        // rethrown wrapped as unchecked, so callers handle one exception type.
        try {
            val agentRoles = getAgentRoles();
            log.debug("Determined actual agent roles: {}", agentRoles);
            return agentRoles;
        } catch (Exception e) {
            log.error("Failed to get roles", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public Set<AgentRole> getRolesBeforeForceRestore() {
        try {
            val agentRoles = getAgentRolesBeforeForceRestore();
            log.debug("Determined agent roles before executing force restore: {}", agentRoles);
            return agentRoles;
        } catch (Exception e) {
            log.error("Failed to get roles", e);
            throw new RuntimeException(e);
        }
    }

    private Set<AgentRole> getAgentRoles() throws Exception {
        String masterDataDir = clusterStateService.getMasterDataDir();
        // StringUtils.isEmpty treats null and "" alike: with no master path configured the host is
        // an executor only. A configured path missing on disk gives ORPHAN.
        if (StringUtils.isEmpty(masterDataDir)) {
            return Collections.singleton(AgentRole.EXECUTOR);
        } else {
            if (Files.exists(Paths.get(masterDataDir))) {
                return getMasterOrStandbyRole(masterDataDir);
            } else {
                return Collections.singleton(AgentRole.ORPHAN);
            }
        }
    }

    private Set<AgentRole> getMasterOrStandbyRole(String masterDataDir) throws Exception {
        Optional<DatabaseClusterState> optionalClusterState = clusterStateService.getClusterState(masterDataDir);
        // An empty Optional means no state could be read from the directory, so the host is
        // treated as orphaned.
        if (optionalClusterState.isEmpty()) {
            return Set.of(AgentRole.ORPHAN);
        }

        DatabaseClusterState dbClusterState = optionalClusterState.get();
        if (DatabaseClusterState.MASTER_STATES.contains(dbClusterState)) {
            // With isAdb() true, any master state counts as an active dispatcher. Otherwise only
            // IN_PRODUCTION does, and other master states leave the host ORPHAN.
            if (compatibilityProperties.isAdb()) {
                return Set.of(AgentRole.DISPATCHER, AgentRole.EXECUTOR);
            } else if (dbClusterState == DatabaseClusterState.IN_PRODUCTION) {
                return Set.of(AgentRole.DISPATCHER, AgentRole.EXECUTOR);
            } else {
                return Set.of(AgentRole.ORPHAN);
            }
        } else if (DatabaseClusterState.STANDBY_STATES.contains(dbClusterState)) {
            return Set.of(AgentRole.STANDBY, AgentRole.EXECUTOR);
        }
        // Reached for a state in neither MASTER_STATES nor STANDBY_STATES.
        return Collections.singleton(AgentRole.ORPHAN);
    }

    private Set<AgentRole> getAgentRolesBeforeForceRestore() throws Exception {
        String masterDataDir = clusterStateService.getMasterDataDir();
        // This uses the same empty-path rule as getAgentRoles, but no existence check or state
        // read follows. A configured path therefore leads to dispatcher or standby, each paired
        // with executor, unless reading the marker file fails.
        if (StringUtils.isEmpty(masterDataDir)) {
            return Collections.singleton(AgentRole.EXECUTOR);
        }

        if (compatibilityProperties.isGp7()) {
            return getMasterOrStandbyRoleForForceRestore_v7(masterDataDir);
        } else {
            return getMasterOrStandbyRoleForForceRestore_v6(masterDataDir);
        }
    }

    /**
     * Standby is chosen only when recovery.conf exists and some line contains exactly standby_mode
     * = 'on'. A missing file, or any other spacing or quoting, falls through to dispatcher.
     */
    private Set<AgentRole> getMasterOrStandbyRoleForForceRestore_v6(String masterDataDir) throws Exception {
        Path recoveryConfPath = Paths.get(masterDataDir + "/recovery.conf");
        if (Files.exists(recoveryConfPath)) {
            // Files.lines keeps the file open while streaming, so try-with-resources is what
            // closes it.
            try (Stream<String> lines = Files.lines(recoveryConfPath)) {
                if (lines.anyMatch(line -> line.contains("standby_mode = 'on'"))) {
                    return Set.of(AgentRole.STANDBY, AgentRole.EXECUTOR);
                }
                return Set.of(AgentRole.DISPATCHER, AgentRole.EXECUTOR);
            }
        }
        return Set.of(AgentRole.DISPATCHER, AgentRole.EXECUTOR);
    }

    /**
     * Only the presence of standby.signal matters; its contents are never read.
     */
    private Set<AgentRole> getMasterOrStandbyRoleForForceRestore_v7(String masterDataDir) {
        Path standByPath = Paths.get(masterDataDir + "/standby.signal");

        if (Files.exists(standByPath)) {
            return Set.of(AgentRole.STANDBY, AgentRole.EXECUTOR);
        }

        return Set.of(AgentRole.DISPATCHER, AgentRole.EXECUTOR);
    }
}
