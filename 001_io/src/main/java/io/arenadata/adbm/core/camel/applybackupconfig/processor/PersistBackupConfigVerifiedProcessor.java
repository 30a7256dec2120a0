/*
 * Records one status change: the backup config named by the BACKUP_CONFIG_ID property becomes
 * VERIFIED. No headers are set, so this step describes no agent call. getNewActionParam files it
 * as APPLY_BACKUP_CONFIG_PERSIST_VERIFIED after the previous action.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.service.BackupConfigService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * The storage and the archive settings are checked: the config is VERIFIED.
 */
@Component
public class PersistBackupConfigVerifiedProcessor extends SimpleActionProcessor {
    private final BackupConfigService backupConfigService;

    public PersistBackupConfigVerifiedProcessor(ActionService actionService,
                                                ActionFactory actionFactory,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext,
                                                BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The id is read from the exchange at call time, so an earlier step of the route must
        // already have put it there; this class never sets it.
        backupConfigService.updateStatus(exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG_ID),
                BackupConfigStatus.VERIFIED);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // As in the other steps, the action is chained to previousAction and becomes a child only
        // when asChildAction is true.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_PERSIST_VERIFIED)
                .asChildAction(asChildAction)
                .build();
    }
}
