/*
 * Only step of repository config deletion. The base finish processor, given the
 * DELETE_LOGICAL_BACKUP_REPO_CONFIG_FINISH type, calls finish. Finish deletes by id the config
 * that the caller put on the exchange under NEW_LOGICAL_BACKUP_REPO_CONFIG.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.common.AbstractLogicalFinishProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepositoryConfigRepository;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Deletes the logical backup repository config in NEW_LOGICAL_BACKUP_REPO_CONFIG with its storage
 * settings.
 */
@Component
public class DeleteLogicalBackupRepoConfigProcessor extends AbstractLogicalFinishProcessor {
    private final LogicalBackupRepositoryConfigRepository repositoryConfigRepository;

    public DeleteLogicalBackupRepoConfigProcessor(ActionService actionService,
                                                  ActionFactory actionFactory,
                                                  AggregationRepository aggregationRepository,
                                                  CamelContext camelContext,
                                                  LogicalBackupRepositoryConfigRepository repositoryConfigRepository) {
        super(actionService, actionFactory, aggregationRepository, camelContext, ActionType.DELETE_LOGICAL_BACKUP_REPO_CONFIG_FINISH);
        this.repositoryConfigRepository = repositoryConfigRepository;
    }

    @Override
    protected Object finish(ExchangeProcessor exchangeProcessor) {
        // The creation property is reused here, so the caller must set it with an id. If this
        // delete throws, the route's handler sends the exchange to the create error route, whose
        // cleanup tries the same id again and only logs a failure.
        repositoryConfigRepository.deleteById(exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG).getId());
        // A deletion has no result value.
        return null;
    }
}
