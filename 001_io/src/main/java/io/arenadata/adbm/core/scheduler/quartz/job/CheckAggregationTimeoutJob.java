/*
 * On each Quartz firing, exec walks every exchange that the aggregation repository holds for the
 * Camel context and reads the action id from its header. An exchange stays where it is for a later
 * run if it has no id, if its action is not found, or if its action is not yet overdue. An overdue
 * exchange is taken out of the repository by its target cluster id and the action's route id. It
 * is then marked with a TimeoutException and the failing action id, and sent synchronously to the
 * error route chosen by its root action's type. Exchanges are handled one at a time, so a slow
 * error route delays the rest.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Fails the routes parked in the aggregation repository whose action is past the timeout of its
 * route (RouteTimeoutProperties.types): the exchange leaves the repository and goes to the error
 * route of its root action.
 */
public class CheckAggregationTimeoutJob extends AbstractSyncJob {
    private static final Logger log = LoggerFactory.getLogger(CheckAggregationTimeoutJob.class);

    private final CamelContext camelContext;
    private final AggregationRepository aggregationRepository;
    private final ActionService actionService;
    private final Map<ActionType, String> errorRouteMap;

    public CheckAggregationTimeoutJob(CamelContext camelContext,
                                      AggregationRepository aggregationRepository,
                                      ActionService actionService,
                                      @Qualifier("actionErrorRouteMap") Map<ActionType, String> errorRouteMap) {
        this.camelContext = camelContext;
        this.aggregationRepository = aggregationRepository;
        this.actionService = actionService;
        this.errorRouteMap = errorRouteMap;
    }

    @Override
    protected void exec(JobExecutionContext jobExecutionContext) {
        for (Exchange exchange : aggregationRepository.getAll(camelContext)) {
            ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
            UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
            ActionEntity action = actionId != null ? actionService.get(actionId) : null;
            if (action == null || !CamelUtil.isCurrentActionOverdue(actionService, action)) {
                continue;
            }
            // The lookup keys on the root's type, not on the overdue child's type, so every step
            // of one flow fails through the same route.
            ActionEntity rootAction = actionService.get(actionService.getRootIdByChildId(actionId));
            String errorRoute = errorRouteMap.get(rootAction.getType());
            log.warn("Action {} of route {} exceeded its timeout, sending it to {}", actionId, action.getRouteId(), errorRoute);
            int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
            // Removal comes before the send, so the exchange is no longer parked while the error
            // route runs.
            aggregationRepository.remove(clusterId, action.getRouteId());
            // EXCEPTION_CAUGHT is the Camel property that carries a handled exception, so the
            // error route finds the timeout there.
            exchange.setProperty(Exchange.EXCEPTION_CAUGHT, new TimeoutException(
                    String.format("Action %s exceeded the timeout of route %s", action.getType(), rootAction.getType())));
            exchangeProcessor.setHeader(HeaderAttribute.ERROR_ACTION_ID, actionId);
            // A new template is made for each exchange and stopped in finally, so it is released
            // even when send throws.
            ProducerTemplate producerTemplate = camelContext.createProducerTemplate();
            try {
                producerTemplate.send(errorRoute, exchange);
            } finally {
                producerTemplate.stop();
            }
        }
    }
}
