/*
 * Removes a logical backup config as the final step of its deletion action. The base finish
 * processor is given the DELETE_LOGICAL_BACKUP_CONFIG_FINISH type and calls finish. Finish reads
 * the config that an earlier step put on the exchange and deletes it by id.
 */
package io.arenadata.adbm.core.camel.logicalbackup.config.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.common.AbstractLogicalFinishProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.LogicalBackupConfigRepository;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Deletes the logical backup config in NEW_LOGICAL_BACKUP_CONFIG; a cluster whose current config
 * it was has none afterwards.
 */
@Component
public class DeleteLogicalBackupConfigProcessor extends AbstractLogicalFinishProcessor {
    private final LogicalBackupConfigRepository logicalBackupConfigRepository;

    public DeleteLogicalBackupConfigProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              LogicalBackupConfigRepository logicalBackupConfigRepository) {
        // The action type handed to the base class names this finishing step; finish is the only
        // hook overridden here.
        super(actionService, actionFactory, aggregationRepository, camelContext, ActionType.DELETE_LOGICAL_BACKUP_CONFIG_FINISH);
        this.logicalBackupConfigRepository = logicalBackupConfigRepository;
    }

    @Override
    protected Object finish(ExchangeProcessor exchangeProcessor) {
        // Only the id of the config under NEW_LOGICAL_BACKUP_CONFIG is used, so an earlier route
        // step must have set that property with an entity that carries a non-null id.
        logicalBackupConfigRepository.deleteById(exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_CONFIG).getId());
        // A deletion yields no value for the action, so null is the result.
        return null;
    }
}
