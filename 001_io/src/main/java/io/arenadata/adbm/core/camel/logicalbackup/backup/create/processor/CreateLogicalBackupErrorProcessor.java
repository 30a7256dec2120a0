/*
 * Error step of the create route: if the new backup was already stored, it marks that row FAILED
 * with a fresh update time. It then hands over to DefaultActionErrorProcessor for the usual action
 * error handling. The backup is read from route data NEW_LOGICAL_BACKUP, which
 * CreateLogicalBackupEntityProcessor fills with the stored entity.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import io.vertx.core.Vertx;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Marks the new logical backup FAILED, if it was stored, before the default action error handling.
 */
@Slf4j
@Component
public class CreateLogicalBackupErrorProcessor extends DefaultActionErrorProcessor {
    /**
     * Service used to save the FAILED status; it is touched only when the backup row exists.
     */
    private final LogicalBackupService logicalBackupService;

    public CreateLogicalBackupErrorProcessor(ActionService actionService,
                                             Vertx vertx,
                                             JobService jobService,
                                             @Value("${eureka.instance.hostname}") String hostname,
                                             AggregationRepository aggregationRepository,
                                             CamelContext camelContext,
                                             LogicalBackupService logicalBackupService) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.logicalBackupService = logicalBackupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        try {
            // The read is nullable because the error may come before any backup was put into route
            // data.
            LogicalBackupEntity backup = exchangeProcessor.getNullableProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP);
            // A null id means the row was never stored, so there is nothing to mark. For example,
            // a failure in the agent step comes after the entity step gave the backup an id, so
            // that backup is set to FAILED.
            if (backup != null && backup.getId() != null) {
                backup.setStatus(LogicalBackupStatus.FAILED);
                backup.setUpdateTime(DateTimeUtils.localDateTimeNow());
                logicalBackupService.update(backup);
            }
        } catch (Exception e) {
            // Any failure while marking the backup is only logged. This way the default error
            // handling below always runs and the action is still closed.
            log.error(e.getMessage(), e);
        }
        // Runs last, whether the backup update succeeded, failed or was skipped.
        super.process(exchangeProcessor, currentAction);
    }
}
