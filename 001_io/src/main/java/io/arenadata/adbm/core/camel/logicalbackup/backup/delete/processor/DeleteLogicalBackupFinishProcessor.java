/*
 * Final step of the deletion route: after the agent has answered with success, it deletes the rows
 * of every backup listed in route data LOGICAL_BACKUPS_FOR_DELETION by their ids. It returns no
 * result, so AbstractLogicalFinishProcessor leaves the root action's result untouched and only
 * marks the actions DONE.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.delete.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.delete.dto.LogicalBackupForDeletion;
import io.arenadata.adbm.core.camel.logicalbackup.common.AbstractLogicalFinishProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepository;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Removes the rows of the logical backups the agent has deleted.
 */
@Component
public class DeleteLogicalBackupFinishProcessor extends AbstractLogicalFinishProcessor {
    private final LogicalBackupRepository logicalBackupRepository;

    public DeleteLogicalBackupFinishProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              LogicalBackupRepository logicalBackupRepository) {
        // The action type passed up names this step DELETE_LOGICAL_BACKUP_FINISH.
        super(actionService, actionFactory, aggregationRepository, camelContext, ActionType.DELETE_LOGICAL_BACKUP_FINISH);
        this.logicalBackupRepository = logicalBackupRepository;
    }

    @Override
    protected Object finish(ExchangeProcessor exchangeProcessor) {
        LogicalBackupForDeletion forDeletion = exchangeProcessor.getProperty(RouteDataAttribute.LOGICAL_BACKUPS_FOR_DELETION);
        // Ids are collected in list order and removed in one repository call. An empty backup list
        // gives an empty id list.
        logicalBackupRepository.deleteByIds(forDeletion.getBackups().stream().map(LogicalBackupEntity::getId).toList());
        // Null tells the base class to skip writing a root result.
        return null;
    }
}
