/*
 * Moves a physical backup from INIT to RUNNING and stores that change through BackupService. The
 * public process(Exchange) acts as a gate in front of the base class: it returns before
 * super.process when the backup is not INIT, so for such backups the base class handling is
 * skipped entirely. getNewActionParam gives the action the UPDATE_PHYSICAL_BACKUP_STATUS type,
 * which StartPhysicalBackupFinishProcessor checks for failures.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractDirectResponseListenerActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;

import java.time.LocalDateTime;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("updatePhysicalBackupStatusProcessor")
public class UpdatePhysicalBackupStatusProcessor extends AbstractDirectResponseListenerActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(UpdatePhysicalBackupStatusProcessor.class);
    private final BackupService backupService;

    public UpdatePhysicalBackupStatusProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext, BackupService backupService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        // A new wrapper is built only to read the BACKUP property before deciding whether to
        // delegate.
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
        // If StartPhysicalBackupPostProcessor has already set this same backup entity to RUNNING,
        // this check makes the step a no-op.
        if (backup.getStatus() != BackupStatus.INIT) {
            log.debug("Skipping UPDATE_PHYSICAL_BACKUP_STATUS action creation for backupId={} because status is {}",
                backup.getGuid(), backup.getStatus());
            return;
        }

        super.process(exchange);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
        // Checked again, so a call that reaches this method with a backup no longer in INIT
        // changes nothing.
        if (backup.getStatus() == BackupStatus.INIT) {
            log.debug("Transitioning backup status from INIT to RUNNING: backupId={}, actionId={}",
                backup.getGuid(), backup.getActionId());
            // Both the in-memory entity and the stored record are updated. The entity keeps later
            // steps on this exchange consistent, and updateStatus persists RUNNING with the
            // backup's guid and action id.
            backup.setStatus(BackupStatus.RUNNING);
            backup.setUpdateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
            backupService.updateStatus(backup.getGuid(), BackupStatus.RUNNING, backup.getActionId());
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.UPDATE_PHYSICAL_BACKUP_STATUS)
                .asChildAction(asChildAction)
                .build();
    }
}
