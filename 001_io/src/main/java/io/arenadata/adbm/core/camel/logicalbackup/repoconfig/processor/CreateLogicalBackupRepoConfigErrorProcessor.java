/*
 * Error handling for repository config creation. It first removes a config already stored by the
 * entity step and then runs the default action error handling. The config is read with
 * getNullableProperty because the failure can come before anything was stored, for example when
 * the topology step fails.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepositoryConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.vertx.core.Vertx;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Removes a repository config whose plugin config could not be written, before the default action
 * error handling.
 */
@Slf4j
@Component
public class CreateLogicalBackupRepoConfigErrorProcessor extends DefaultActionErrorProcessor {
    /**
     * This repository is used only to delete the partly created config.
     */
    private final LogicalBackupRepositoryConfigRepository repositoryConfigRepository;

    public CreateLogicalBackupRepoConfigErrorProcessor(ActionService actionService,
                                                       Vertx vertx,
                                                       JobService jobService,
                                                       @Value("${eureka.instance.hostname}") String hostname,
                                                       AggregationRepository aggregationRepository,
                                                       CamelContext camelContext,
                                                       LogicalBackupRepositoryConfigRepository repositoryConfigRepository) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.repositoryConfigRepository = repositoryConfigRepository;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        try {
            LogicalBackupRepoConfigEntity config = exchangeProcessor.getNullableProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG);
            // Only a config that the repository has already stored carries an id; without one
            // there is nothing to remove, and the cleanup is skipped.
            if (config != null && config.getId() != null) {
                repositoryConfigRepository.deleteById(config.getId());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // Called last, whatever the outcome of the cleanup, so the base error handling always sees
        // the current action.
        super.process(exchangeProcessor, currentAction);
    }
}
