/*
 * Adds one step in front of the inherited error handling: the restore record is marked FAILED
 * before the actions are handled. StartRestoreErrorProcessor applies the same rule to the
 * start-restore flow.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.job.JobService;
import io.vertx.core.Vertx;

import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Error step of a restore whose restore phase failed (IS_RESTORE_ACTION_FAILED, config files put
 * back already): the restore record (RESTORE_ID) becomes FAILED before the actions are failed.
 */
@Component
public class RestoreActionErrorProcessor extends DefaultActionErrorProcessor {
    /**
     * Used only to change the restore record's status.
     */
    private final RestoreService restoreService;

    /**
     * The hostname is injected from eureka.instance.hostname and, like the other dependencies
     * except restoreService, only passed on to DefaultActionErrorProcessor.
     */
    public RestoreActionErrorProcessor(ActionService actionService,
                                       Vertx vertx,
                                       JobService jobService,
                                       @Value("${eureka.instance.hostname}") String hostname,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext,
                                       RestoreService restoreService) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.restoreService = restoreService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        // RESTORE_ID is missing when the failure happened before a restore record was created;
        // then only the default handling runs.
        Integer restoreId = exchangeProcessor.getNullableProperty(RouteDataAttribute.RESTORE_ID);
        if (restoreId != null) {
            restoreService.updateStatus(restoreId, RestoreStatus.FAILED);
        }
        // The inherited handling runs with or without a record, after any status update.
        super.process(exchangeProcessor, currentAction);
    }
}
