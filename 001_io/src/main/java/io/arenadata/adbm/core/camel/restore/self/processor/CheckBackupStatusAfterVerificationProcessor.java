/*
 * Re-reads the chosen backup by guid and throws when its status is not DONE, so the failed check
 * becomes a failure of this action.
 */
package io.arenadata.adbm.core.camel.restore.self.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * After the backups were verified, the backup chosen for the restore must still be DONE; a backup
 * the verification marked otherwise stops the restore.
 */
@Component
public class CheckBackupStatusAfterVerificationProcessor extends SimpleActionProcessor {
    /**
     * Used to fetch the current backup record instead of relying on the copy on the exchange.
     */
    private final BackupService backupService;

    public CheckBackupStatusAfterVerificationProcessor(ActionService actionService,
                                                       ActionFactory actionFactory,
                                                       AggregationRepository aggregationRepository,
                                                       CamelContext camelContext,
                                                       BackupService backupService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Only the guid of this exchange copy is used; the status comes from a fresh read below,
        // since verification may have changed it.
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        BackupStatus status = backupService.get(backup.getGuid()).getStatus();
        // Any status other than DONE throws. For example, a backup marked otherwise gives "Backup
        // with id '<guid>' has wrong status after verification: <value>", using the status's own
        // value string.
        if (status != BackupStatus.DONE) {
            throw new IllegalStateException("Backup with id '%s' has wrong status after verification: %s"
                    .formatted(backup.getGuid(), status.getValue()));
        }
    }

    /**
     * Plain step action of type CHECK_BACKUP_STATUS_AFTER_VERIFICATION chained after
     * previousAction.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_BACKUP_STATUS_AFTER_VERIFICATION)
                .asChildAction(asChildAction)
                .build();
    }
}
