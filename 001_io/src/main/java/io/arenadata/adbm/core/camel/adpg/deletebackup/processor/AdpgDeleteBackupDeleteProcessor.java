/*
 * Runs one step of backup deletion on a Camel exchange. process reads the cluster id, the root
 * action id and the DeleteBackupData from the exchange. It deletes the listed backups by GUID,
 * then the listed restore points. getNewActionParam supplies the ADPG_DELETE_BACKUP_DELETE action
 * type for this step.
 */
package io.arenadata.adbm.core.camel.adpg.deletebackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.deletebackup.dto.DeleteBackupData;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;

import java.util.UUID;

import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Service;

@Service
public class AdpgDeleteBackupDeleteProcessor extends SimpleActionProcessor {

    /**
     * Deletes the backup records; the backups are passed as a list of GUIDs together with the
     * cluster and root action ids.
     */
    private final BackupService backupService;
    /**
     * Deletes the restore points named in DeleteBackupData after the backups are gone.
     */
    private final RestorePointService restorePointService;

    private AdpgDeleteBackupDeleteProcessor(ActionFactory actionFactory,
                                            ActionService actionService,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext,
                                            BackupService backupService,
                                            RestorePointService restorePointService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.restorePointService = restorePointService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The DELETE_BACKUP_DATA property must be set before this step, because getBackups() and
        // getRestorePointIds() are called on it without a null check.
        val clusterId = getClusterId(exchangeProcessor);
        val actionId = exchangeProcessor.<UUID>getProperty(RouteDataAttribute.ROOT_ACTION_ID);
        val deleteBackupData = exchangeProcessor.<DeleteBackupData>getProperty(RouteDataAttribute.DELETE_BACKUP_DATA);
        // Backups are mapped to their GUIDs here. An empty backup list still reaches
        // backupService.delete as an empty list.
        backupService.delete(
                clusterId,
                deleteBackupData.getBackups().stream().map(BackupEntity::getGuid).toList(),
                actionId);
        restorePointService.deleteRestorePointByRestorePointIdList(deleteBackupData.getRestorePointIds());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Builds the action parameters from the given previous action and child flag, with the
        // type fixed to ADPG_DELETE_BACKUP_DELETE.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_DELETE_BACKUP_DELETE)
                .asChildAction(asChildAction)
                .build();
    }
}
