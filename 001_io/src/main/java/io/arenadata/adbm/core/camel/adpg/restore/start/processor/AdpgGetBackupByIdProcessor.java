/*
 * Loads the backup named by id in the restore request and checks that it has finished. Only a
 * backup with status DONE is stored under NEAREST_TO_RESTORE_TARGET_BACKUP, where
 * AdpgCreateRestoreEntityProcessor later reads it to fill the restore record. Any other status
 * stops the step with an exception before the property is set.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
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

import java.util.UUID;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgGetBackupByIdProcessor extends SimpleActionProcessor {

    private final BackupService backupService;

    public AdpgGetBackupByIdProcessor(ActionService actionService,
                                      ActionFactory actionFactory,
                                      BackupService backupService,
                                      AggregationRepository aggregationRepository,
                                      CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        RestoreRequestCamelDto restoreRequestDto = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        // The backup id arrives as a string. UUID.fromString throws IllegalArgumentException if it
        // is not a valid UUID, so a malformed id fails here before any lookup.
        BackupEntity backup = backupService.get(UUID.fromString(restoreRequestDto.getBackupId()));
        // Any status other than DONE is rejected. The message carries the backup guid and the
        // status value, so the failing backup can be found in the logs.
        if (backup.getStatus() != BackupStatus.DONE) {
            throw new IllegalStateException("Backup with id '%s' has wrong status: %s"
                    .formatted(backup.getGuid(), backup.getStatus().getValue()));
        }
        // This key is shared with the create-restore-entity step, which takes the backup's name,
        // type, update time and guid from it.
        exchangeProcessor.setProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP, backup);
    }

    /**
     * Records this step as an ADPG_GET_BACKUP_FROM_BACKUP_NAME action, linked to the previous
     * action and nested as a child when requested.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction,
                                                  boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_GET_BACKUP_FROM_BACKUP_NAME)
                .asChildAction(asChildAction)
                .build();
    }
}
