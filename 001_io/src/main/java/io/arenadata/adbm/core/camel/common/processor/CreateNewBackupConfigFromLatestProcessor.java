/*
 * Turns the latest backup config of TARGET_CLUSTER_ID into the body of a new one. Fields that
 * belong to the stored row are cleared, the status is reset to DRAFT and the topology is swapped
 * for the current one. The result is handed on only through route data.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.service.BackupConfigService;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.springframework.stereotype.Component;

/**
 * Puts a new draft backup config into NEW_BACKUP_CONFIG: the cluster's latest config with the
 * current topology (CURRENT_CLUSTER_TOPOLOGY, when known). No BACKUP_CONFIG_ID, so applying it
 * stores it as a new config. Creates no action: the apply step that follows does.
 */
@Component
@RequiredArgsConstructor
public class CreateNewBackupConfigFromLatestProcessor implements Processor {
    private final BackupConfigService backupConfigService;

    @Override
    public void process(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // A cluster with no backup config at all fails the step with IllegalStateException, since
        // there is nothing to derive a draft from.
        BackupConfigEntity backupConfig = Optional.ofNullable(backupConfigService.getLatest(clusterId))
                .orElseThrow(() -> new IllegalStateException("Cluster " + clusterId + " has no backup config"));
        // Clearing the id, version, action id and both times leaves the entity with none of the
        // identity, version or audit values of the config it was read as.
        backupConfig.setId(null);
        backupConfig.setVersion(null);
        backupConfig.setStatus(BackupConfigStatus.DRAFT);
        backupConfig.setActionId(null);
        backupConfig.setCreateTime(null);
        backupConfig.setUpdateTime(null);
        // When no topology header was set, the latest config's topology is kept unchanged.
        ClusterTopology topology = exchangeProcessor.getHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY);
        if (topology != null) {
            backupConfig.setClusterTopology(topology);
        }
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_BACKUP_CONFIG, backupConfig);
        exchangeProcessor.removeProperty(RouteDataAttribute.BACKUP_CONFIG_ID);
    }
}
