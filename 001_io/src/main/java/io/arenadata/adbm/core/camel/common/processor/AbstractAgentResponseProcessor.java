/*
 * Merges agent responses that arrive in the exchange body into the exchange stored for the
 * action's cluster and route. process first checks that the stored exchange belongs to the same
 * action, then builds an AgentResponseResult keyed by request id and puts it in a header. It then
 * calls the subclass hook and saves the action. When the action ends FAILED, it attaches an
 * exception and an ExceptionDto to the exchange instead of throwing. The exchange, now carrying
 * the action as its body, is added back to the aggregation repository and cleanupExchangeData
 * runs. Any exception stamps the error action id header and is rethrown.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.action.AgentErrorDto;
import io.arenadata.adbm.core.dto.action.ExceptionDto;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.exception.agent.AgentRequestProcessingException;
import io.arenadata.adbm.core.exception.agent.AgentResponseProcessingException;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.beans.ConstructorProperties;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;

/**
 * Abstract agent response processor
 */
@Slf4j
@RequiredArgsConstructor(onConstructor_ = {@ConstructorProperties({"actionService", "aggregationRepository"})})
public abstract class AbstractAgentResponseProcessor implements Processor {
    private final ActionService actionService;
    // Holds one exchange per cluster id and route id; process reads it at the start and writes the
    // exchange back at the end.
    private final AggregationRepository aggregationRepository;

    @Override
    public void process(Exchange exchange) throws Exception {
        try {
            final ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
            final UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
            final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
            final ActionEntity currentAction = actionService.get(actionId);
            // The stored exchange is looked up by cluster id and by the route id of the action
            // named in the arriving header.
            final Exchange storedExchange = aggregationRepository.get(exchange.getContext(), clusterId,
                    currentAction.getRouteId());

            final UUID storedActionId = storedExchange.getMessage().getHeader(HeaderAttribute.ACTION_ID.getName(), UUID.class);
            // When the stored exchange belongs to another action, these responses are not merged:
            // only cleanup runs, and neither the action nor the exchange is saved.
            if (!actionId.equals(storedActionId)) {
                log.warn("Action id in arrived {} and stored {} exchange do not match", actionId, storedActionId);
                cleanupExchangeData(exchangeProcessor, currentAction);
                return;
            }

            // The expected number of agent requests, passed unchanged into the result alongside
            // the responses that actually arrived.
            final int agentCount = exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_COUNT);

            final AgentResponseResult agentResponseResult =
                    createAgentResponseResult(getAgentResponses(exchange), agentCount);
            // Set before the hook, so the hook and processError can read the result from this
            // header.
            exchangeProcessor.setHeader(HeaderAttribute.AGENT_RESPONSE_RESULT, agentResponseResult);

            // The hook may change the action; its status is read only after the hook and
            // postProcessAction have run.
            process(exchangeProcessor, currentAction);

            // By default this saves the action through actionService; subclasses may override it.
            postProcessAction(currentAction);

            if (currentAction.getStatus() == ActionStatus.FAILED) {
                RuntimeException exception = processError(exchangeProcessor, clusterId, currentAction.getId());
                // The exception is stored in Camel's EXCEPTION_CAUGHT property rather than thrown,
                // so the exchange is still put back and cleaned up below.
                exchange.setProperty(Exchange.EXCEPTION_CAUGHT, exception);
                exchangeProcessor.setProperty(
                        RouteDataAttribute.EXCEPTION,
                        createExceptionDto(currentAction, agentResponseResult, exception)
                );
            }

            exchange.getIn().setBody(currentAction);
            exchangeProcessor.setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS,
                    currentAction.getClass().getName());
            // The exchange is stored again with the action as its body, replacing what the route
            // held for this cluster.
            aggregationRepository.add(clusterId, currentAction.getRouteId(), exchange);
            cleanupExchangeData(exchangeProcessor, currentAction);
        } catch (Exception e) {
            exchange.getIn().setHeader(
                    HeaderAttribute.ERROR_ACTION_ID.getName(),
                    exchange.getIn().getHeader(HeaderAttribute.ACTION_ID.getName())
            );

            throw e;
        }
    }

    // Combines the cluster and action ids of the action, the exception's class name, and the
    // per-agent errors from the response result.
    private ExceptionDto createExceptionDto(ActionEntity currentAction,
                                            AgentResponseResult agentResponseResult,
                                            RuntimeException exception) {
        ExceptionDto exceptionDto = new ExceptionDto();
        exceptionDto.setClusterId(currentAction.getClusterId());
        exceptionDto.setActionId(currentAction.getId());
        exceptionDto.setClazz(exception.getClass().getName());
        exceptionDto.setErrors(getAgentErrors(agentResponseResult));
        return exceptionDto;
    }

    // Chooses the exception from the AGENT_REQUEST_PROCESSING_RESULT header. REQUESTS_FAILED gives
    // a request exception with the joined error message, and RESPONSES_FAILED gives a response
    // exception that also carries the errors and every response. Any other value, including none,
    // gives an UnsupportedOperationException naming that value; the exception is returned, not
    // thrown.
    private RuntimeException processError(ExchangeProcessor exchangeProcessor, int clusterId, UUID actionId) {

        final AgentResponseResult agentResponseResult = exchangeProcessor
                .getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);

        final String errorMessage = getAgentErrorMessage(agentResponseResult);

        final AgentRequestProcessingResult requestProcessingResult = exchangeProcessor
                .getHeader(HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT);

        if (requestProcessingResult == AgentRequestProcessingResult.REQUESTS_FAILED) {
            return new AgentRequestProcessingException(clusterId, actionId, errorMessage);
        }

        if (requestProcessingResult == AgentRequestProcessingResult.RESPONSES_FAILED) {
            return new AgentResponseProcessingException(
                    clusterId,
                    actionId,
                    errorMessage,
                    getAgentErrors(agentResponseResult),
                    agentResponseResult.getAgentResponseMap().values()
            );
        }

        return new UnsupportedOperationException(
                String.format("Incorrect agent request processing result: %s", requestProcessingResult)
        );
    }

    // Only failed responses with a non-empty error list contribute. Two errors at segments 1 and 2
    // give "Error: segment id: 1, message: a;Error: segment id: 2, message: b", and no errors give
    // an empty string. The order follows the map's values, not the order of arrival.
    private String getAgentErrorMessage(AgentResponseResult agentResponseResult) {

        return agentResponseResult.getAgentResponseMap().values().stream()
                .filter(response -> !response.isSuccess() && !response.getErrors().isEmpty())
                .flatMap(response -> response.getErrors().stream()
                        .map(error -> String.format("Error: segment id: %s, message: %s",
                                error.getSegmentId(),
                                error.getMessage())))
                .collect(Collectors.joining(";"));
    }

    // Keeps the first response seen for each request id and drops later ones: responses A(r1),
    // B(r1), C(r2) give {r1: A, r2: C}.
    private AgentResponseResult createAgentResponseResult(List<AgentResponse> agentResponses, int agentCount) {
        Map<UUID, AgentResponse> agentResponseMap = new HashMap<>();
        agentResponses.forEach(it -> {
            if (!agentResponseMap.containsKey(it.getRequestId())) {
                agentResponseMap.put(it.getRequestId(), it);
            }
        });

        return new AgentResponseResult(agentCount, agentResponseMap);
    }

    private List<AgentResponse> getAgentResponses(Exchange exchange) {
        // The body must be an AgentResponseBody, or the cast fails and the catch in process
        // handles it.
        final AgentResponseBody body = (AgentResponseBody) exchange.getIn().getBody();
        return body.getResponses();
    }

    /**
     * Get agent errors
     *
     * @param agentResponseResult Agent response result
     * @return Agent error list
     */
    protected Collection<AgentErrorDto> getAgentErrors(final AgentResponseResult agentResponseResult) {
        // Applies the same filter as the error message, but yields one AgentErrorDto per error
        // with the response's target. Collecting into a set merges entries that AgentErrorDto
        // equality treats as equal.
        return agentResponseResult.getAgentResponseMap().values()
                .stream()
                .filter(response -> !response.isSuccess() && !response.getErrors().isEmpty())
                .flatMap(response -> response.getErrors()
                        .stream()
                        .map(error -> new AgentErrorDto(error.getMessage(), response.getTarget(), error.getSegmentId())))
                .collect(Collectors.toUnmodifiableSet());
    }

    // Extension point called after the hook and before the status check; subclasses that override
    // it take over saving the action.
    protected void postProcessAction(ActionEntity currentAction) {
        saveAction(currentAction);
    }

    private void saveAction(ActionEntity currentAction) {
        actionService.save(currentAction);
    }

    /**
     * Process agent response
     *
     * @param exchangeProcessor Exchange processor
     * @param currentAction     Current action
     */
    protected abstract void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction);

    /**
     * Clean up data in Exchange
     *
     * @param exchangeProcessor Exchange processor
     * @param currentAction     Current action
     */
    protected abstract void cleanupExchangeData(ExchangeProcessor exchangeProcessor, ActionEntity currentAction);
}
