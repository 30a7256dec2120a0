/*
 * Pairs agent servers with the segments of a cluster topology that live on the same host, under
 * different segment filters. Each public method first builds a map from host name to a filtered
 * list of segments, grouping the topology's segment host configurations by host and flattening
 * their segment configurations. It then looks up each agent by its host name. Agents with no entry
 * or an empty list are dropped. The result keeps the iteration order of the given agents. The
 * class holds no state, and the maps are rebuilt on every call.
 */
package io.arenadata.adbm.core.service.topology.impl;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.service.topology.AgentServerToSegmentsService;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

/**
 * Has no fields, so concurrent calls with different topologies do not affect each other.
 */
@Component
public class AgentServerToSegmentsServiceImpl implements AgentServerToSegmentsService {

    /**
     * Returns every segment on each agent's host when includeMirrors is true, and only primaries
     * when it is false.
     */
    @Override
    public List<Pair<AgentServerStub, List<Segment>>> getAgentServerToSegmentsPairs(Collection<AgentServerStub> agentServers,
                                                                                    ClusterTopology clusterTopology,
                                                                                    boolean includeMirrors) {
        // The filtering is done in getSegmentConfigurationMap, so this method only matches agents
        // to hosts.
        Map<String, List<Segment>> segmentConfigurationMap = getSegmentConfigurationMap(clusterTopology, includeMirrors);
        // Example: agents on hosts a and b, with only a present in the topology, give a single
        // pair for a. If two agents report the same host name, both get pairs that hold the same
        // list instance.
        return agentServers.stream()
                .map(agentServer -> Pair.of(agentServer, segmentConfigurationMap.get(agentServer.getHostName())))
                .filter(agentServerStubListPair -> agentServerStubListPair.getValue() != null && !agentServerStubListPair.getRight().isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * Keeps only segments whose configuration is not primary. An agent whose host has only
     * primaries gets an empty list and is left out.
     */
    @Override
    public List<Pair<AgentServerStub, List<Segment>>> getAgentServerToMirrorsSegmentsPairs(Collection<AgentServerStub> agentServers,
                                                                                           ClusterTopology clusterTopology) {
        Map<String, List<Segment>> segmentConfigurationMap = clusterTopology.getSegmentHostConfigurations()
                .stream()
                .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                        Collectors.flatMapping(
                                shc -> shc.getSegmentConfigurations()
                                        .stream()
                                        .filter(sc -> !sc.getConfiguration().isPrimary()),
                                Collectors.toList())));

        return agentServers.stream()
                .map(agentServer -> Pair.of(agentServer, segmentConfigurationMap.get(agentServer.getHostName())))
                .filter(agentServerStubListPair -> agentServerStubListPair.getValue() != null && !agentServerStubListPair.getRight().isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * Like getAgentServerToSegmentsPairs, but segments that already carry a backup name are
     * removed. A host whose segments are all backed up therefore drops out entirely.
     */
    @Override
    public List<Pair<AgentServerStub, List<Segment>>> getAgentServerToNonBackedUpSegmentsPairs(
            Collection<AgentServerStub> agentServers,
            ClusterTopology clusterTopology,
            boolean includeMirrors) {
        Map<String, List<Segment>> segmentConfigurationMap = getSegmentConfigurationWithoutBackupMap(clusterTopology, includeMirrors);
        return agentServers.stream()
                .map(agentServer -> Pair.of(agentServer, segmentConfigurationMap.get(agentServer.getHostName())))
                .filter(agentServerStubListPair -> agentServerStubListPair.getValue() != null
                        && !agentServerStubListPair.getRight().isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * Drops segment id -1 whatever its role, so primaries and mirrors with that id are both
     * removed.
     */
    @Override
    public List<Pair<AgentServerStub, List<Segment>>> getAgentServerToSegmentsExceptMasterAndStandbyPairs(Collection<AgentServerStub> agentServers,
                                                                                                          ClusterTopology clusterTopology) {
        Map<String, List<Segment>> segmentConfigurationMap = clusterTopology.getSegmentHostConfigurations()
                .stream()
                .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                        Collectors.flatMapping(shc -> shc.getSegmentConfigurations().stream()
                                .filter(sc -> sc.getConfiguration().getSegmentId() != -1),
                                Collectors.toList())));
        return agentServers.stream()
                .map(agentServer -> Pair.of(agentServer, segmentConfigurationMap.get(agentServer.getHostName())))
                .filter(agentServerStubListPair -> agentServerStubListPair.getValue() != null && !agentServerStubListPair.getRight().isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * Keeps a segment if its id is not -1, or if it is primary. Example: an id -1 primary is kept,
     * an id -1 mirror is dropped, and an id 3 mirror is kept.
     */
    @Override
    public List<Pair<AgentServerStub, List<Segment>>> getAgentServerToSegmentsExceptStandbyPairs(Collection<AgentServerStub> agentServers,
                                                                                                 ClusterTopology clusterTopology) {
        Map<String, List<Segment>> segmentConfigurationMap = clusterTopology.getSegmentHostConfigurations()
                .stream()
                .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                        Collectors.flatMapping(shc -> shc.getSegmentConfigurations().stream()
                                .filter(sc -> (sc.getConfiguration().getSegmentId() != -1) ||
                                        sc.getConfiguration().isPrimary()),
                                Collectors.toList())));
        return agentServers.stream()
                .map(agentServer -> Pair.of(agentServer, segmentConfigurationMap.get(agentServer.getHostName())))
                .filter(agentServerStubListPair -> agentServerStubListPair.getValue() != null && !agentServerStubListPair.getRight().isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * Both conditions must hold: the segment is not primary and its id is not -1. An id -1 mirror
     * and any primary are both excluded.
     */
    @Override
    public List<Pair<AgentServerStub, List<Segment>>> getAgentServerToMirrorsSegmentsExceptStandByPairs(Collection<AgentServerStub> agentServers,
                                                                                                        ClusterTopology clusterTopology) {
        Map<String, List<Segment>> segmentConfigurationMap = clusterTopology.getSegmentHostConfigurations()
                .stream()
                .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                        Collectors.flatMapping(shc -> shc.getSegmentConfigurations().stream()
                                        .filter(sc -> !sc.getConfiguration().isPrimary() &&
                                                sc.getConfiguration().getSegmentId() != -1),
                                Collectors.toList())));

        return agentServers.stream()
                .map(agentServer -> Pair.of(agentServer, segmentConfigurationMap.get(agentServer.getHostName())))
                .filter(agentServerStubListPair -> agentServerStubListPair.getValue() != null && !agentServerStubListPair.getRight().isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * Keeps primaries whose id is not -1. This is the complement, within primaries, of the id -1
     * case kept by getAgentServerToSegmentsExceptStandbyPairs.
     */
    @Override
    public List<Pair<AgentServerStub, List<Segment>>> getAgentServerToPrimarySegmentsExceptMasterPairs(Collection<AgentServerStub> agentServers,
                                                                                                        ClusterTopology clusterTopology) {
        Map<String, List<Segment>> segmentConfigurationMap = clusterTopology.getSegmentHostConfigurations()
            .stream()
            .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                Collectors.flatMapping(
                    shc -> shc.getSegmentConfigurations()
                        .stream()
                        .filter(sc -> sc.getConfiguration().isPrimary()
                            && (sc.getConfiguration().getSegmentId() != -1)),
                    Collectors.toList())));
        return agentServers.stream()
            .map(agentServer -> Pair.of(agentServer, segmentConfigurationMap.get(agentServer.getHostName())))
            .filter(agentServerStubListPair -> agentServerStubListPair.getValue() != null
                && !agentServerStubListPair.getRight().isEmpty())
            .collect(Collectors.toList());
    }

    /**
     * groupingBy merges the segments of several host configurations that share one host into a
     * single list. A host whose segments all fail the filter still gets a key, with an empty list,
     * which callers then discard.
     */
    private Map<String, List<Segment>> getSegmentConfigurationMap(ClusterTopology clusterTopology,
                                                                  boolean includeMirrors) {
        return clusterTopology.getSegmentHostConfigurations()
                .stream()
                .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                        Collectors.flatMapping(
                                shc -> shc.getSegmentConfigurations()
                                        .stream()
                                        .filter(sc -> includeMirrors || sc.getConfiguration().isPrimary()),
                                Collectors.toList())));
    }

    /**
     * Applies the primary/mirror filter first, then keeps only segments with no backup info or an
     * empty backup name. StringUtils.isEmpty treats null and "" as empty, but a name made only of
     * spaces counts as present, so such a segment is excluded.
     */
    private Map<String, List<Segment>> getSegmentConfigurationWithoutBackupMap(
            ClusterTopology clusterTopology,
            boolean includeMirrors) {
        return clusterTopology.getSegmentHostConfigurations()
                .stream()
                .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                        Collectors.flatMapping(
                                shc -> shc.getSegmentConfigurations()
                                        .stream()
                                        .filter(sc -> includeMirrors || sc.getConfiguration().isPrimary())
                                        .filter(sc -> sc.getBackupInfo() == null
                                                || StringUtils.isEmpty(sc.getBackupInfo().getBackupName())),
                                Collectors.toList())));
    }
}
