/*
 * Marks the logical backup being created as RUNNING and saves it, as one step of the
 * create-logical-backup flow that also records an UPDATE_LOGICAL_BACKUP_ENTITY action. process
 * works on the entity that an earlier step placed on the exchange, so it depends on that step
 * having run. getNewActionParam only describes the action to create and changes no state.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractDirectResponseListenerActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;

import java.time.LocalDateTime;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Registered under this explicit bean name, not the default one derived from the class name.
 */
@Component("updateLogicalBackupProcessor")
public class UpdateLogicalBackupStatusProcessor extends AbstractDirectResponseListenerActionProcessor {
    private final LogicalBackupService logicalBackupService;

    public UpdateLogicalBackupStatusProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              LogicalBackupService logicalBackupService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.logicalBackupService = logicalBackupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The entity must already be on the exchange. If the property is missing, backupEntity is
        // null and setStatus throws.
        final LogicalBackupEntity backupEntity = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP);
        backupEntity.setStatus(LogicalBackupStatus.RUNNING);
        // The update time is read from AppConfiguration.SYSTEM_CLOCK instead of the JVM default
        // clock, so every timestamp written this way follows that one clock.
        backupEntity.setUpdateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
        // The instance held in the exchange property is changed in place before saving, so later
        // steps that read the property also see RUNNING and the new time.
        logicalBackupService.update(backupEntity);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.UPDATE_LOGICAL_BACKUP_ENTITY)
            .asChildAction(asChildAction)
            .build();
    }
}
