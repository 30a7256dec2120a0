/*
 * Route error handler that marks actions failed and rewrites the exchange so later steps see the
 * failed action. The Exchange entry point finds the failing action from headers and hands it to
 * the two-argument process. That method walks up the parent chain, calling failAction with one
 * JSON result built by getErrorResult, then reports to the job and resets body and headers.
 * Subclasses override the two-argument process or reuse the helpers.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.action.ActionErrorDto;
import io.arenadata.adbm.core.exception.agent.AgentResponseProcessingException;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Vertx;
import io.vertx.core.json.Json;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

/**
 * Fails the action that raised the error, and every unfinished action above it, with the error
 * (the agents' errors when they answered with errors); a scheduled job gets the error too.
 */
@Slf4j
@Primary
@Component("defaultActionErrorProcessor")
public class DefaultActionErrorProcessor implements Processor {
    protected final ActionService actionService;
    protected final Vertx vertx;
    protected final JobService jobService;
    /**
     * Host name of this instance, from eureka.instance.hostname; it is written into every error
     * result.
     */
    protected final String hostname;
    protected final AggregationRepository aggregationRepository;
    protected final CamelContext camelContext;

    public DefaultActionErrorProcessor(ActionService actionService,
                                       Vertx vertx,
                                       JobService jobService,
                                       @Value("${eureka.instance.hostname}") String hostname,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext) {
        this.actionService = actionService;
        this.vertx = vertx;
        this.jobService = jobService;
        this.hostname = hostname;
        this.aggregationRepository = aggregationRepository;
        this.camelContext = camelContext;
    }

    @Override
    public void process(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        // ERROR_ACTION_ID, when set, wins over ACTION_ID, so a step can name the action to blame
        // rather than the route's current one.
        UUID actionId = exchangeProcessor.getNullableHeader(HeaderAttribute.ERROR_ACTION_ID)
                .orElse(exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID));
        ActionEntity currentAction = actionId == null ? null : actionService.get(actionId);
        // With no id, or no saved action for it, the error is only logged: no action, job or
        // exchange body is touched.
        if (currentAction == null) {
            log.error("Flow failed before its action was saved", exchange.getProperty(Exchange.EXCEPTION_CAUGHT, Exception.class));
            return;
        }
        process(exchangeProcessor, currentAction);
    }

    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        Exception exception = exchangeProcessor.getExchange().getProperty(Exchange.EXCEPTION_CAUGHT, Exception.class);
        log.error("Action {} of type {} failed", currentAction.getId(), currentAction.getType(), exception);
        String result = getErrorResult(exception);
        // Example of the walk: current SUCCESS, parent RUNNING, grandparent SUCCESS ends with
        // current and parent FAILED and the grandparent left SUCCESS. The current action is failed
        // even if it had already finished; ancestors are failed only while unfinished.
        ActionEntity action = currentAction;
        while (action != null) {
            if (!ActionStatus.isFinished(action.getStatus()) || action == currentAction) {
                failAction(action, result);
            }
            // Each parent is reloaded through actionService; the loop ends at the root (no parent
            // id) or when a lookup yields null.
            action = action.getParentId() == null ? null : actionService.get(action.getParentId());
        }
        // A scheduled run has JOB_HISTORY_ID set; its job history gets the short message, not the
        // JSON result.
        exchangeProcessor.getNullableProperty(RequestAttribute.JOB_HISTORY_ID)
                .ifPresent(jobId -> jobService.setError(jobId, getMessage(exception)));
        // The failed action becomes the exchange body, with EXCHANGE_BODY_CLASS naming its class,
        // so steps after the handler work with the failed action.
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_ID, currentAction.getId());
        exchangeProcessor.setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS, ActionEntity.class.getName());
        exchangeProcessor.getExchange().getIn().setBody(currentAction);
    }

    protected void failAction(ActionEntity action, String result) {
        action.setStatus(ActionStatus.FAILED);
        action.setResult(result);
        action.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
        actionService.save(action);
    }

    protected String getErrorResult(Exception exception) {
        // The code is always 500, whatever the exception.
        int code = HttpResponseStatus.INTERNAL_SERVER_ERROR.code();
        // Agent failures keep each agent's errors and responses in the result; any other exception
        // yields an empty agent list and its message.
        if (exception instanceof AgentResponseProcessingException agentException) {
            return Json.encode(new ActionErrorDto(code, hostname, agentException.getAgentErrors(), agentException.getAgentResponses()));
        }
        String message = getMessage(exception);
        return Json.encode(new ActionErrorDto(code, message, hostname, List.of(), null, message, null));
    }

    private static String getMessage(Exception exception) {
        // A null exception gives "Unknown error"; one without a message gives its class name, e.g.
        // java.lang.NullPointerException.
        return Optional.ofNullable(exception).map(e -> Optional.ofNullable(e.getMessage()).orElse(e.getClass().getName()))
                .orElse("Unknown error");
    }
}
