/*
 * Final step of repository config creation. The base finish processor, given the
 * CREATE_LOGICAL_BACKUP_REPO_CONFIG_FINISH type, calls finish. Finish builds the result object
 * from the config stored by the entity step.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.processor;

import io.arenadata.adbm.api.backup.logical.model.LogicalBackupRepositoryConfigDto;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.common.AbstractLogicalFinishProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Ends the creation of a logical backup repository config; the root action's result is the config
 * (its id).
 */
@Component
public class CreateLogicalBackupRepoConfigFinishProcessor extends AbstractLogicalFinishProcessor {

    public CreateLogicalBackupRepoConfigFinishProcessor(ActionService actionService,
                                                        ActionFactory actionFactory,
                                                        AggregationRepository aggregationRepository,
                                                        CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext, ActionType.CREATE_LOGICAL_BACKUP_REPO_CONFIG_FINISH);
    }

    @Override
    protected Object finish(ExchangeProcessor exchangeProcessor) {
        // Only the id is set on the DTO and no other field is filled here, so a caller that needs
        // the config's details must load it by this id.
        LogicalBackupRepositoryConfigDto dto = new LogicalBackupRepositoryConfigDto();
        // The entity under NEW_LOGICAL_BACKUP_REPO_CONFIG is the one returned by the repository's
        // create, so its id is the stored one.
        dto.setId(exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG).getId());
        return dto;
    }
}
