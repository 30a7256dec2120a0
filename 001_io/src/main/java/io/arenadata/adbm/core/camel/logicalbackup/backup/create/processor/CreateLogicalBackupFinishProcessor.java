/*
 * Last step of the create route: it reads the stored backup from route data NEW_LOGICAL_BACKUP,
 * sets it DONE with a fresh update time and saves it through LogicalBackupService.
 * AbstractLogicalFinishProcessor then encodes the returned details as the root action's result and
 * marks both actions DONE.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor;

import io.arenadata.adbm.api.backup.logical.model.LogicalBackupDetailsDto;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.common.AbstractLogicalFinishProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Marks the new logical backup DONE; the root action's result is the backup (its name).
 */
@Component
public class CreateLogicalBackupFinishProcessor extends AbstractLogicalFinishProcessor {
    private final LogicalBackupService logicalBackupService;

    public CreateLogicalBackupFinishProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              LogicalBackupService logicalBackupService) {
        // Gives the base class CREATE_LOGICAL_BACKUP_FINISH as the type of the action this step
        // creates.
        super(actionService, actionFactory, aggregationRepository, camelContext, ActionType.CREATE_LOGICAL_BACKUP_FINISH);
        this.logicalBackupService = logicalBackupService;
    }

    @Override
    protected Object finish(ExchangeProcessor exchangeProcessor) {
        // The property must hold the entity stored by the entity step, with its id, since update
        // works on an existing row.
        LogicalBackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP);
        backup.setStatus(LogicalBackupStatus.DONE);
        backup.setUpdateTime(DateTimeUtils.localDateTimeNow());
        logicalBackupService.update(backup);
        // Only the name goes into the result, and the agent response step set it from the agent's
        // answer. Because the returned object is never null, the base class always writes a root
        // result here.
        LogicalBackupDetailsDto details = new LogicalBackupDetailsDto();
        details.setName(backup.getName());
        return details;
    }
}
