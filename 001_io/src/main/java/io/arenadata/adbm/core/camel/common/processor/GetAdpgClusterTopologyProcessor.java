/*
 * Reads the present topology of an ADPG cluster for later route steps. With ADPG agents
 * registered, it asks one of them for the cluster topology and maps the answer. Otherwise it
 * builds a one-segment topology for the dispatcher host, taking port and data directory from that
 * server's own settings. Both paths also store TIMELINE_ID as route data.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.core.adpg.AdpgTopologyMapper;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.repository.pg.ClusterRepository;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.DatabaseInfoService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.impl.adpg.AdpgClusterTopologyService;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.ClusterMember;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel.ClusterTopologyResponse;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.springframework.stereotype.Component;

/**
 * Puts the cluster's current topology into CURRENT_CLUSTER_TOPOLOGY and its timeline into
 * TIMELINE_ID: from the cluster control agent when the cluster has one, else the one host of the
 * ADBM dispatcher agent, with the port and data directory its server reports, and the cluster's
 * timeline.
 */
@Component
@RequiredArgsConstructor
public class GetAdpgClusterTopologyProcessor implements Processor {
    /**
     * Segment id of the single segment in the dispatcher-built topology; it is used both in the
     * configuration and in the Segment wrapper.
     */
    private static final int MASTER_SEGMENT_ID = -1;

    private final AgentProvider agentProvider;
    private final ClusterRepository clusterRepository;
    private final AdpgClusterTopologyService adpgClusterTopologyService;
    private final AdpgTopologyMapper adpgTopologyMapper;
    private final DatabaseInfoService databaseInfoService;

    @Override
    public void process(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        ClusterEntity cluster = clusterRepository.get(clusterId)
                .orElseThrow(() -> new IllegalArgumentException("Cluster " + clusterId + " is not registered"));
        // A cluster with no stored timeline counts as timeline 1.
        int clusterTimeline = Optional.ofNullable(cluster.getTimelineId()).orElse(1);
        // Any registered ADPG agent selects the agent path; one of them then answers for the whole
        // cluster.
        if (!agentProvider.getAllAdpgAgent(clusterId).isEmpty()) {
            ClusterTopologyResponse response = adpgClusterTopologyService.getClusterTopology(agentProvider.getAnyAdpgAgent(clusterId));
            exchangeProcessor.setHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY, adpgTopologyMapper.toClusterTopology(response, cluster));
            // The member with role "leader" supplies the timeline; without one, the stored
            // timeline is used. Example: a replica on 3 and the leader on 4 gives 4; no leader and
            // a stored null gives 1.
            exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, response.getMembersList().stream()
                    .filter(member -> "leader".equals(member.getRole()))
                    .map(ClusterMember::getTimeline)
                    .findFirst()
                    .orElse(clusterTimeline));
            return;
        }
        // The dispatcher is looked up through the agent role map built for this exchange.
        AgentServerStub dispatcher = agentProvider.getAgentByRoleMap(exchangeProcessor, clusterId).getDispatcher(clusterId);
        // dbId 1 and the fixed role, mode and status letters describe this single segment; only
        // port, data directory and host come from the live server. parseInt throws
        // NumberFormatException if the port setting is not a whole number.
        SegmentConfiguration master = SegmentConfiguration.builder()
                .dbId(1)
                .segmentId(MASTER_SEGMENT_ID)
                .role("p")
                .preferredRole("p")
                .mode("s")
                .status("u")
                .port(Integer.parseInt(databaseInfoService.getPgSetting(dispatcher, "port")))
                .dataDir(databaseInfoService.getPgSetting(dispatcher, "data_directory"))
                .host(dispatcher.getHostName())
                .address(dispatcher.getHostName())
                .build();
        // A topology with a null first field and one host holding one segment; the same host name
        // fills host, address and the host entry.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY, new ClusterTopology(null, List.of(
                new SegmentHostConfiguration(dispatcher.getHostName(), List.of(new Segment(MASTER_SEGMENT_ID, master, null))))));
        // No agent answer exists on this path, so TIMELINE_ID is always the stored timeline or 1.
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, clusterTimeline);
    }
}
