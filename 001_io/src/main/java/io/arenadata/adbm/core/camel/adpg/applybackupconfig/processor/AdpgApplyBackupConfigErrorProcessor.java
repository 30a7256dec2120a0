/*
 * On failure of the apply-backup-config flow, moves the stored backup config status back one
 * stage, then runs the default action error handling. process looks up the config id in route
 * data, reads the current status, maps it through getNewStatus and saves it. The parent process
 * runs in every case, even when the status update throws.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.job.JobService;
import io.vertx.core.Vertx;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class AdpgApplyBackupConfigErrorProcessor extends DefaultActionErrorProcessor {
    /**
     * Used only to read the config and write its rolled-back status.
     */
    private final BackupConfigService backupConfigService;

    public AdpgApplyBackupConfigErrorProcessor(ActionService actionService,
                                               Vertx vertx,
                                               JobService jobService,
                                               @Value("${eureka.instance.hostname}") String hostname,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext,
                                               BackupConfigService backupConfigService) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        // Any exception from the lookup or the update is logged and swallowed, so it cannot
        // prevent the parent error handling below.
        try {
            val backupConfigId = exchangeProcessor.getNullableProperty(RouteDataAttribute.BACKUP_CONFIG_ID);
            // Without a config id there is nothing to roll back, and only the parent handling
            // runs.
            if (backupConfigId != null) {
                val backupConfig = backupConfigService.get(backupConfigId);
                val newStatus = getNewStatus(backupConfig.getStatus());
                backupConfigService.updateStatus(backupConfigId, newStatus);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        // Runs after the rollback attempt, whether that attempt succeeded, failed or was skipped.
        super.process(exchangeProcessor, currentAction);
    }

    /**
     * VERIFYING goes back to DRAFT and APPLYING goes back to VERIFIED. Every other status is
     * returned unchanged, so for example DRAFT is written back as DRAFT.
     */
    private BackupConfigStatus getNewStatus(BackupConfigStatus currentStatus) {
        if (currentStatus == BackupConfigStatus.VERIFYING) {
            return BackupConfigStatus.DRAFT;
        }
        if (currentStatus == BackupConfigStatus.APPLYING) {
            return BackupConfigStatus.VERIFIED;
        }
        return currentStatus;
    }
}
