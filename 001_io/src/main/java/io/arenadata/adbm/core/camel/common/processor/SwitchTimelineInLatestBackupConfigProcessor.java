/*
 * Runs as a plain Processor between action steps. It writes both BACKUP_CONFIG and TIMELINE_ID, so
 * later steps see the timeline even when it did not change.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.BackupConfigService;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.springframework.stereotype.Component;

/**
 * After a restore the cluster runs on a new timeline (NEW_TIMELINE_ID): the cluster's latest backup
 * config is stored with that timeline and becomes BACKUP_CONFIG, the config applied next. Creates
 * no action: the apply step that follows does.
 */
@Component
@RequiredArgsConstructor
public class SwitchTimelineInLatestBackupConfigProcessor implements Processor {
    private final BackupConfigService backupConfigService;

    @Override
    public void process(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        Integer timelineId = exchangeProcessor.getProperty(RouteDataAttribute.NEW_TIMELINE_ID);
        // A cluster without any backup config cannot go on, so the route fails here with an
        // IllegalStateException that names the cluster.
        BackupConfigEntity backupConfig = Optional.ofNullable(backupConfigService.getLatest(clusterId))
                .orElseThrow(() -> new IllegalStateException("Cluster " + clusterId + " has no backup config"));
        // The timeline is stored only when a new one is given and differs. With a config timeline
        // of 3 and NEW_TIMELINE_ID 4, the config is updated to 4. With NEW_TIMELINE_ID null or 3,
        // nothing is written and TIMELINE_ID stays 3.
        if (timelineId != null && !timelineId.equals(backupConfig.getTimelineId())) {
            backupConfig.setTimelineId(timelineId);
            // The entity returned by update replaces the local one, so BACKUP_CONFIG holds the
            // stored state.
            backupConfig = backupConfigService.update(backupConfig);
        }
        exchangeProcessor.setProperty(RouteDataAttribute.BACKUP_CONFIG, backupConfig);
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, backupConfig.getTimelineId());
    }
}
