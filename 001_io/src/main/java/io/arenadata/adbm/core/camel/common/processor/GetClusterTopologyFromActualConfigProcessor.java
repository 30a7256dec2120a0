/*
 * Takes the topology from stored backup configs instead of from the cluster. getLatestActual
 * yields the candidate configs, and the first one carrying a topology wins. Only
 * CURRENT_CLUSTER_TOPOLOGY is written; TIMELINE_ID is left as it was.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.BackupConfigService;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.springframework.stereotype.Component;

/**
 * Puts the topology of the cluster's newest applied backup config into CURRENT_CLUSTER_TOPOLOGY,
 * for flows that run while the cluster itself can't be asked (e.g. after a failed restore). Creates
 * no action: the next step does.
 */
@Component
@RequiredArgsConstructor
public class GetClusterTopologyFromActualConfigProcessor implements Processor {
    private final BackupConfigService backupConfigService;

    @Override
    public void process(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Configs without a topology are skipped, so a later entry in the list is used when
        // earlier ones lack one. No match, or an empty list, ends the step with
        // IllegalStateException.
        BackupConfigEntity backupConfig = backupConfigService.getLatestActual(clusterId).stream()
                .filter(config -> config.getClusterTopology() != null)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(
                        "No applied backup config with a topology for cluster [%s]".formatted(clusterId)));
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY, backupConfig.getClusterTopology());
    }
}
