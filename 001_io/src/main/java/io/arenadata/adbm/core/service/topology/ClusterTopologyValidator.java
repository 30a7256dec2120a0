/*
 * Checks a cluster topology against the known agents and the dispatcher. validate gathers the
 * short host names of the agents of every cluster in the map, the short names of the topology's
 * hosts and the host of its master, then compares them. A mismatch is logged at warn level and
 * returned as an invalid result, never thrown.
 */
package io.arenadata.adbm.core.service.topology;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.common.utils.Utils;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyValidationResult;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * A topology is valid when it has segments, its master runs on the dispatcher's host and every
 * host has an agent of the cluster (hosts are matched by short name).
 */
@Component
public class ClusterTopologyValidator {
    private static final Logger log = LoggerFactory.getLogger(ClusterTopologyValidator.class);
    /**
     * Matched together with isPrimary, so a non-primary configuration carrying this id is not
     * taken as the master.
     */
    private static final int MASTER_SEGMENT_ID = -1;

    public ClusterTopologyValidationResult validate(ClusterTopology topology, AgentServerStub dispatcher,
                                                    AgentByRoleMaps agentByRoleMaps) {
        // Agents of all clusters in the map count, not only those of the topology's cluster, so a
        // host served by another cluster's agent passes.
        Set<String> agentHosts = agentByRoleMaps.getAgentsByClusterId().values().stream()
                .map(Map::values)
                .flatMap(Collection::stream)
                .flatMap(Collection::stream)
                .map(AgentServerStub::getHostName)
                .map(Utils::getShortName)
                .collect(Collectors.toSet());
        Set<String> hosts = topology.getSegmentHostConfigurations().stream()
                .map(SegmentHostConfiguration::getHost)
                .map(Utils::getShortName)
                .collect(Collectors.toSet());
        String masterHost = topology.getSegmentHostConfigurations().stream()
                .flatMap(host -> host.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration)
                .filter(configuration -> configuration.getSegmentId() == MASTER_SEGMENT_ID && configuration.isPrimary())
                .map(SegmentConfiguration::getHost)
                .map(Utils::getShortName)
                .findFirst()
                .orElse(null);
        // Example: hosts {mdw, sdw1}, agents on {mdw, sdw1, sdw2}, master on mdw and a dispatcher
        // on mdw give true; a missing agent on sdw1, no primary master, an empty topology or a
        // dispatcher on sdw1 each give false.
        boolean valid = !hosts.isEmpty() && agentHosts.containsAll(hosts)
                && masterHost != null && masterHost.equals(Utils.getShortName(dispatcher.getHostName()));
        if (!valid) {
            log.warn("Topology hosts {} (master {}) do not match the agents {} (dispatcher {})",
                    hosts, masterHost, agentHosts, dispatcher.getHostName());
        }
        return new ClusterTopologyValidationResult(valid);
    }
}
