/*
 * Entry point for reading a cluster's topology; it picks the source by cluster type. It loads the
 * cluster once to check its type and, for anything but ADB, hands the whole exchange to
 * GetAdpgClusterTopologyProcessor, which loads the cluster again itself. Both paths fill the same
 * header and route data key, so later steps need not care which one ran.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.repository.pg.ClusterRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.db.model.enums.ClusterType;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.springframework.stereotype.Component;

/**
 * Puts the cluster's topology into CURRENT_CLUSTER_TOPOLOGY and its timeline into TIMELINE_ID:
 * an ADPG cluster's as its agents report it now, an ADB cluster's as the cluster info job last
 * stored it.
 */
@Component
@RequiredArgsConstructor
public class GetClusterTopologyProcessor implements Processor {
    private final ClusterRepository clusterRepository;
    private final GetAdpgClusterTopologyProcessor getAdpgClusterTopologyProcessor;

    @Override
    public void process(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // An unknown cluster id fails the step with IllegalArgumentException before any branch is
        // taken.
        ClusterEntity cluster = clusterRepository.get(clusterId)
                .orElseThrow(() -> new IllegalArgumentException("Cluster " + clusterId + " is not registered"));
        // Every type other than ADB takes the ADPG path, not only ADPG itself.
        if (cluster.getType() != ClusterType.ADB) {
            getAdpgClusterTopologyProcessor.process(exchange);
            return;
        }
        // The stored active topology is required: a cluster without one fails with
        // IllegalStateException.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY, clusterRepository.getActiveClusterTopology(clusterId)
                .map(ActiveClusterTopology::getClusterTopology)
                .orElseThrow(() -> new IllegalStateException("Cluster " + clusterId + " has no topology yet")));
        // As on the ADPG path, a missing timeline counts as 1.
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, Optional.ofNullable(cluster.getTimelineId()).orElse(1));
    }
}
