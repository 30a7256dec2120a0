/*
 * Decides whether the cluster's live segment layout still matches the one recorded in its latest
 * backup config. process reads TARGET_CLUSTER_ID and CURRENT_CLUSTER_TOPOLOGY, so an earlier step
 * must have set both; segments flattens each topology into a set of segment configurations, and
 * the two sets are compared.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.model.cluster.TopologyVerification;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.BackupConfigService;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.springframework.stereotype.Component;

/**
 * Compares the segments of CURRENT_CLUSTER_TOPOLOGY with those of the latest backup config into
 * CLUSTER_TOPOLOGY_VERIFICATION_RESULT.
 */
@Component
@RequiredArgsConstructor
public class CompareClusterTopologiesProcessor implements Processor {
    private final BackupConfigService backupConfigService;

    @Override
    public void process(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        Set<Object> current = segments(exchangeProcessor.getHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY));
        // A cluster without a backup config is compared against the empty set, so any topology
        // with at least one segment is reported as different.
        Set<Object> configured = Optional.ofNullable(backupConfigService.getLatest(clusterId))
                .map(BackupConfigEntity::getClusterTopology)
                .map(CompareClusterTopologiesProcessor::segments)
                .orElse(Set.of());
        // Set equality ignores which host a segment sits under, its order and any repeats:
        // segments A and B on two hosts equal B and A on one host.
        exchangeProcessor.setHeader(HeaderAttribute.CLUSTER_TOPOLOGY_VERIFICATION_RESULT, current.equals(configured)
                ? TopologyVerification.SEGMENTS_ARE_EQUAL : TopologyVerification.SEGMENTS_ARE_DIFFERENT);
    }

    /**
     * Hosts are dropped, so only the configurations' own equals decides sameness.
     */
    private static Set<Object> segments(ClusterTopology topology) {
        return topology.getSegmentHostConfigurations().stream()
                .flatMap(host -> host.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration)
                .collect(Collectors.toSet());
    }
}
