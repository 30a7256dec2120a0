/*
 * Finish step that stores a new logical backup config and makes it the current config of its
 * cluster. The config comes from route data NEW_LOGICAL_BACKUP_CONFIG, and the stored entity
 * replaces it there. Its DTO from LogicalBackupConfigService becomes the root action's result
 * through AbstractLogicalFinishProcessor, which then marks the actions DONE.
 */
package io.arenadata.adbm.core.camel.logicalbackup.config.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.common.AbstractLogicalFinishProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.LogicalBackupConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Stores the new logical backup config and makes it the cluster's current one; the root action's
 * result is the config.
 */
@Component
public class CreateLogicalBackupConfigProcessor extends AbstractLogicalFinishProcessor {
    private final LogicalBackupConfigRepository logicalBackupConfigRepository;
    private final LogicalBackupConfigService logicalBackupConfigService;

    public CreateLogicalBackupConfigProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              LogicalBackupConfigRepository logicalBackupConfigRepository,
                                              LogicalBackupConfigService logicalBackupConfigService) {
        // Passes CREATE_LOGICAL_BACKUP_CONFIG_FINISH as this step's action type.
        super(actionService, actionFactory, aggregationRepository, camelContext, ActionType.CREATE_LOGICAL_BACKUP_CONFIG_FINISH);
        this.logicalBackupConfigRepository = logicalBackupConfigRepository;
        this.logicalBackupConfigService = logicalBackupConfigService;
    }

    @Override
    protected Object finish(ExchangeProcessor exchangeProcessor) {
        // The stored entity is used from here on because the cluster link below takes its id from
        // what the repository returns.
        LogicalBackupConfigEntity config = logicalBackupConfigRepository.create(
                exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_CONFIG));
        // Must run after create, since it uses the new row's id together with its cluster id.
        logicalBackupConfigRepository.setClusterConfig(config.getClusterId(), config.getId());
        // Later readers of the property see the stored entity with its id.
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_CONFIG, config);
        // The DTO is not null, so the base class always writes a root result for this step.
        return logicalBackupConfigService.toDto(config);
    }
}
