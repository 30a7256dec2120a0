/*
 * Wraps the default error handling of the start-restore flow so the restore record is set to
 * FAILED first. RestoreActionErrorProcessor applies the same rule once the restore phase itself
 * fails.
 */
package io.arenadata.adbm.core.camel.restore.self.processor;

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
 * Error step of the start-restore flow: the restore record, once created (RESTORE_ID), becomes
 * FAILED before the actions are failed as usual.
 */
@Component
public class StartRestoreErrorProcessor extends DefaultActionErrorProcessor {
    /**
     * Used only for the status change of the restore record.
     */
    private final RestoreService restoreService;

    /**
     * hostname comes from eureka.instance.hostname. It and every dependency except restoreService
     * go straight to DefaultActionErrorProcessor.
     */
    public StartRestoreErrorProcessor(ActionService actionService,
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
        // RESTORE_ID is set by CreateRestoreEntityProcessor. An error before that step leaves it
        // null, and the update is skipped.
        Integer restoreId = exchangeProcessor.getNullableProperty(RouteDataAttribute.RESTORE_ID);
        if (restoreId != null) {
            restoreService.updateStatus(restoreId, RestoreStatus.FAILED);
        }
        // The inherited handling runs in both cases, after the record, if any, was marked.
        super.process(exchangeProcessor, currentAction);
    }
}
