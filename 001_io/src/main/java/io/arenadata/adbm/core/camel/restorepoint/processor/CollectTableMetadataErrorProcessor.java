/*
 * Handles a failed child step of table-metadata collection by setting its parent action to WARNING
 * and marking the exchange so that no further actions follow. Everything else about the error
 * handling, including how the hostname from eureka.instance.hostname is used, lives in
 * DefaultChildActionErrorProcessor. processParentAction overrides that base class's hook, which
 * receives the failed action and its parent.
 */
package io.arenadata.adbm.core.camel.restorepoint.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultChildActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.vertx.core.Vertx;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("collectTableMetadataErrorProcessor")
public class CollectTableMetadataErrorProcessor extends DefaultChildActionErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(CollectTableMetadataErrorProcessor.class);

    public CollectTableMetadataErrorProcessor(ActionService actionService,
                                              Vertx vertx,
                                              JobService jobService,
                                              @Value("${eureka.instance.hostname}") String hostname,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
    }

    /**
     * Only the parent is changed here; the failed action itself is left to the base class.
     */
    @Override
    protected void processParentAction(ExchangeProcessor exchangeProcessor,
                                       ActionEntity errorAction,
                                       ActionEntity parentAction) {
        // The parent gets WARNING rather than a failure status. Both the status and the last step
        // are changed in memory and then written together by the single save below.
        parentAction.setStatus(ActionStatus.WARNING);
        // Record the failed step as the parent's last step
        parentAction.setLastStep(errorAction.getType().name());
        actionService.save(parentAction);
        // Indicate exchange processing to be last
        exchangeProcessor.setHeader(HeaderAttribute.IS_LAST_ACTION, true);
    }
}
