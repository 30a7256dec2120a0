/*
 * Resolves the backup that a point-in-time restore starts from. The cluster id from getClusterId
 * and RESTORE_POINT_ID go to BackupService, which does the choosing. Unlike the other lookup
 * steps, a miss is not reported through ROUTE_OPERATION_RESULT but thrown, so the route's error
 * handling takes over. The GET_NEAREST_TO_RP_VALID_BACKUP action is finished by
 * SimpleActionProcessor only after a successful lookup.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Puts the valid (DONE) backup nearest before the requested restore point
 * (NEAREST_TO_RESTORE_TARGET_BACKUP), with its backup config; fails when there is none.
 */
@Component
public class GetNearestToRpValidBackupProcessor extends SimpleActionProcessor {
    private final BackupService backupService;

    public GetNearestToRpValidBackupProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              BackupService backupService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // A grouped cluster's restore points and backups are those of the group cluster.
        int clusterId = getClusterId(exchangeProcessor);
        // The value is unboxed into an int, so the request must carry RESTORE_POINT_ID.
        int restorePointId = exchangeProcessor.getProperty(RequestAttribute.RESTORE_POINT_ID);
        BackupEntity backup = backupService.getNearestToRestorePointValidBackup(clusterId, restorePointId);
        // Throwing here leaves NEAREST_TO_RESTORE_TARGET_BACKUP unset and puts the restore point
        // id into the message, for example No valid backup found for restore point 17.
        if (backup == null) {
            throw new IllegalStateException("No valid backup found for restore point " + restorePointId);
        }
        exchangeProcessor.setProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP, backup);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // No hasChildren flag is set: this step finishes its own action and starts no child flow.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_NEAREST_TO_RP_VALID_BACKUP)
                .asChildAction(asChildAction)
                .build();
    }
}
